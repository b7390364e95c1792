package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task for each pending name and, if needed, a deferred start task.
 * When a finished task asks for it, the postprocessor is run at the end.
 */
public class ChainedPostprocessor extends SequentialTaskRunner {
	private final Runnable postprocessor;
	private boolean hasExtraStep;
	private boolean hasEnforcedFlag;
	private List<String> pendingNames;

	public ChainedPostprocessor(ApiContext apiContext, Runnable postprocessor) {
		super(apiContext);
		this.postprocessor = postprocessor;
	}

	/**
	 * Remembers whether a finished task requires the postprocessor.
	 */
	@Override
	protected void onTaskFinished(CacheStore task) {
		super.onTaskFinished(task);
		// Once set, the flag stays true for the rest of the run.
		if (!hasEnforcedFlag && (task instanceof Checkable2) && ((Checkable2) task).isReady()) {
			hasEnforcedFlag = true;
		}
	}

	/**
	 * Runs the postprocessor if a finished task required it.
	 * Errors of the postprocessor are logged.
	 *
	 * @see ChainedPostprocessor#onTaskFinished(CacheStore)
	 */
	@Override
	public void onFinish() {
		super.onFinish();
		// Postprocessor errors are logged and not rethrown, so onFinish still completes.
		if (hasEnforcedFlag && postprocessor != null) {
			try {
				postprocessor.run();
			} catch (Throwable t) {
				log.verbose("error during the enforced postprocessor call", this, t);
			}
		}
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		// Read during preparation; shouldSkip and createTaskList depend on these values.
		pendingNames = getContext().getPakRepository().getPendingNames();
		hasExtraStep = getContext().getReaderService().hasPendingLogin();
	}

	@Override
	protected boolean shouldSkip() {
		return pendingNames.isEmpty() && !hasExtraStep;
	}

	@Override
	protected List<CacheStore> createTaskList() {
		List<CacheStore> result = new ArrayList<>();
		for (String pendingName : pendingNames) {
			result.add(new FlaggedTask(getContext(), pendingName));
		}
		// The deferred start task runs after all flagged tasks.
		if (hasExtraStep) {
			result.add(new DeferredStartTask(getContext()));
		}
		return result;
	}
}
