package unnamed;

import android.os.IInterface;

/**
 * The remote Play services service a {@link ClientApiTask} calls; the status comes back to the listener.
 */
interface RemoteService extends IInterface {
    /**
     * The status comes back through the listener, not a return value.
     */
    void call(ResultListener listener);
}
