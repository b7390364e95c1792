package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor which posts tasks to a Handler of the given Looper
 * 
 */
public class MainThreadExecutor implements Executor {
	private final Handler handler;

	public MainThreadExecutor(Looper mainLooper) {
		// Runs on the Looper passed in, whichever thread it belongs to.
		handler = new ThreadHandler(mainLooper);
	}

	@Override
	public void execute(Runnable task) {
		handler.post(task);
	}

}
