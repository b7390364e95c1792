/*
 * Base for client-side Binder proxies. Subclasses get a request parcel stamped with the interface
 * descriptor, send it with a transaction code, and read the returned reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /**
     * The request is always recycled here, so callers must not reuse it. The returned reply
     * belongs to the caller, who must recycle it. Here it is recycled only when a RuntimeException
     * escapes, including the ones readException raises for a remote exception.
     */
    protected final Parcel transact(int transactionCode, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(transactionCode, request, reply, 0);
            reply.readException();
        } catch (RuntimeException exception) {
            reply.recycle();
            throw exception;
        } finally {
            request.recycle();
        }
        return reply;
    }

    public IBinder asBinder() {
        return remote;
    }

}
