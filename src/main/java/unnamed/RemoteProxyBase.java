package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the Play services binder proxies (GMS library copy) whose subclasses ask for the request parcel as
 * obtainData/obtainParcel and send one-way calls with transactVoid; the rest is {@link BinderProxy}.
 */
public class RemoteProxyBase extends BinderProxy {

    protected RemoteProxyBase(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    protected final Parcel obtainData() {
        return newRequestParcel();
    }

    protected final Parcel obtainParcel() {
        return newRequestParcel();
    }

    /**
     * Sends the call and drops its (empty) reply; a remote exception is still thrown.
     */
    protected final void transactVoid(int transactionCode, Parcel request) throws RemoteException {
        // The reply is recycled at once and must not be read.
        transact(transactionCode, request).recycle();
    }
}
