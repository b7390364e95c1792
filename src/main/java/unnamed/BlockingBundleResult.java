/*
 * Hands one Bundle from one thread to another that waits for it with a timeout. deliver stores the
 * Bundle and wakes a waiter under the resultRef lock, and awaitBundle waits only if nothing has
 * arrived yet.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingBundleResult extends BundleReceiverStub {
	private final AtomicReference<Bundle> resultRef = new AtomicReference<>();
	private boolean resultReady;

	/**
	 * Returns the value under key "r" cast to cls. A null bundle or a missing value yields null,
	 * and a wrong type is logged and rethrown.
	 */
	public static <T> T castResult(Bundle bundle, Class<T> cls) {
		T cast = null;
		Object object = bundle != null ? bundle.get("r") : null;
		if (object != null) {
			try {
				cast = cls.cast(object);
			} catch (ClassCastException e) {
				Log.w("AM", String.format("Unexpected object type. Expected, Received" + ": %s, %s",
						cls.getCanonicalName(),
						object.getClass()
								.getCanonicalName()
				), e);
				throw e;
			}
		}
		return cast;
	}

	@Override
	public final void deliver(Bundle bundle) {
		synchronized (resultRef) {
			try {
				resultRef.set(bundle);
				resultReady = true;
			} finally {
				resultRef.notify();
			}
		}
	}

	public final String awaitString(long timeoutMillis) {
		return castResult(awaitBundle(timeoutMillis), String.class);
	}

	public final Bundle awaitBundle(long timeoutMillis) {
		Bundle bundle;
		synchronized (resultRef) {
			if (!resultReady) {
				try {
					resultRef.wait(timeoutMillis);
				} catch (InterruptedException e) {
					return null;
				}
			}
			bundle = resultRef.get();
		}
		return bundle;
	}
}
