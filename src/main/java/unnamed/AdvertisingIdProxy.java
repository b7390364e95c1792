/*
 * Binder proxy that calls a remote advertising-ID service under the given interface descriptor.
 * Transaction 1 reads the ID string from the reply. Transaction 2 sends one boolean and reads a
 * boolean back.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdService {

    AdvertisingIdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingEnabled(boolean optInEnabled) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelUtils.writeBoolean(data, optInEnabled);

        Parcel reply = transactAndRead(2, data);
        // The result is read before the reply is recycled, because a recycled parcel may be
        // reused.
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactAndRead(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }
}
