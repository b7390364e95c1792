package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of a measurement event handler (GMS measurement library copy): logs events and counts
 * them.
 */
public interface IEventHandler extends IInterface {

    /**
     * Binder calls; each may throw RemoteException when the remote process is gone.
     */
    void logEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException;

    int getEventCount() throws RemoteException;
}
