package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * abstract implementation for task running
 *
 */
public abstract class AbstractTask implements CacheStore {
	/**
	 * Named by the runtime class, so log lines show the concrete task type rather than this base.
	 */
	protected final Logger3 log = TagLogger.getLogger(getClass());

	private boolean aborted;
	private boolean skipped;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final TaskType type;

	protected final Logger3.Span trace;

	/**
	 * Default Constructor
	 */
	public AbstractTask() {
		this(TaskType.LOCAL);

	}

	/**
	 *
	 * @param type - task type
	 */
	public AbstractTask(TaskType type) {
		this.type = type;
		// Started in the constructor, so a span exists before runTask and even for tasks that are
		// never run.
		this.trace = log.startSpan(null, new Object[0]);
		// "class" and "type" are always present; setAttribute with the same names overwrites them.
		attributes.put("class", getClass());
		attributes.put("type", type);
	}

	/**
	 * This is entry point for hierarchy of tasks.<br/>
	 * Not handled error created and logged in this method <br/>
	 *
	 * @throws ApiException are thrown for known error
	 */
	@Override
	public void runTask() {
		log.info(getDescription());
		trace.addTag("start");

		onPrepare();

		// A skip is decided after onPrepare, so shouldSkip can use state prepared there;
		// onConfigure and doRun are then not called.
		if (shouldSkip()) {
			skipped = true;
			trace.addTag("skipping");

			onSkip();
			return;
		}

		// The inner try wraps configure failures with their own message; abort exceptions pass
		// both levels unwrapped and are always rethrown after onAborted.
		try {
			try {
				checkAborted();
				log.notice("configure");
				onConfigure();
				trace.addTag("configure");
			} catch (AbortException e) {
				throw e;
			} catch (Exception e) {
				log.error("exception while configure '{}'", e, e.getMessage());
				throw new ApiException(this, "Error configuring task '" + getTaskName() + "'", e);
			}
			// Checked again between configure and run, so an abort raised during onConfigure stops
			// the task before doRun.
			checkAborted();
			log.notice("run");
			doRun();
			trace.addTag("run");
		} catch (AbortException e) {
			trace.addTag("aborted");
			log.error("got abort exception", e);
			onAborted();
			throw e;
		} catch (ApiException e) {
			// ApiException goes to reportError as is; any other exception is wrapped first, so
			// subclasses only ever receive ApiException.
			reportError(e);
		} catch (Exception e) {
			log.warn("Exception while ranning task {}", e, getTaskName());
			reportError(new ApiException(this, "Error running task '" + getTaskName() + "'", e));
		}

	}

	/**
	 * Reports an error of this task. Default implementation rethrows it.
	 *
	 * @param e - exception to report
	 */
	protected void reportError(ApiException e) {
		// Overriding without rethrowing turns failures into a normal return from runTask.
		throw e;
	}

	/**
	 * Throws an {@link ApiException} for this task with the given message
	 *
	 * @param message - error message
	 */
	protected void fail(String message) {
		throw new ApiException(this, message);
	}

	/**
	 * attach additional information to error<br/>
	 * Default implementation returns null
	 *
	 * @param e - error
	 * @return CacheStore
	 */
	@Override
	public CacheStore attachError(ApiException e) {
		return null;
	}

	/**
	 * called before {@link #doRun()} <br/>
	 * recommendation should check that all necessary parameters not null <p/>
	 * Default implementation is empty
	 *
	 * @throws ApiException - validation fails
	 */
	protected void onConfigure() {
	}

	protected void onPrepare() {
    }

	/**
	 * Main method of task, should be implemented in inherited classes
	 */
	protected abstract void doRun();

	/**
	 * Aborts the task. The flag is checked by {@link #checkAborted()}
	 */
	@Override
	public void abort() {
		log.notice("abort():" + getDescription());
		// Only sets a flag; a running task stops only at its next checkAborted call.
		this.aborted = true;
	}

	/**
	 * should the task be skipped
	 *
	 * @return true if task should be skipped without performance
	 */
	protected boolean shouldSkip() {
		return false;
	}

	/**
	 * check if task was aborted
	 *
	 * @throws AbortException if task was aborted. this method do nothing without {@link #abort()}
	 */
	protected void checkAborted() {
		if (isAborted()) {
			log.notice("aborting");
			throw new AbortException(this);
		}
	}

	protected void onAborted() {
		// hook method
	}

	/**
	 * Called if shouldSkip() returns true
	 */
	protected void onSkip() {
		//do nothing by default
	}

	/**
	 * @return true if task was aborted
	 */
	public boolean isAborted() {
		return aborted;
	}

	protected boolean isSkipped() {
		return skipped;
	}

	/**
	 * description used in logs and {@link #toString()}
	 *
	 * @return short description of task, or empty string
	 */
	public String getDescription() {
		return "";
	}

	protected void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public String getTaskName() {
		return getClass().getSimpleName();
	}

	public TaskType getType() {
		return type;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public String toString() {
		return "Task[" + getTaskName() + ":" + getDescription() + "]";
	}

}
