package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of the Play services advertising-id service (GMS ads-identifier library copy).
 */
public interface AdvertisingIdService extends IInterface {

    /**
     * Binder calls throw RemoteException when the service's process has died.
     */
    String getId() throws RemoteException;

    boolean setAdTrackingEnabled(boolean optInEnabled) throws RemoteException;
}
