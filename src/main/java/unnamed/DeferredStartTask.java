/*
 * Task whose isReady turns true only after onFinish, which also runs initialize itself when the
 * run never did; reportError drops every error.
 */
package unnamed;

public class DeferredStartTask extends StartableTask implements Checkable2{
	
	private boolean initialized;
	private boolean done;

	public DeferredStartTask(ApiContext context) {
		super(context);
	}
	
	@Override
	protected void reportError(ApiException exception) {
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		initialized = true;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// initialize() runs here only when the run did not perform it.
		if (!initialized) {
			initialize();
		}
		done = true;
	}

	@Override
	public boolean isReady() {
		return done;
	}

}
