/*
 * Base for binder client proxies. newRequestParcel starts a request with the interface descriptor
 * token, and transactAndRead sends it synchronously and returns the reply after rethrowing any
 * exception the remote side wrote. The caller owns the returned reply and must recycle it; the
 * request parcel is always recycled here.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String name) {
        this.remote = remote;
        this.descriptor = name;
    }

    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            remote.transact(code, data, reply, 0);
            // Rethrows an exception written into the reply by the remote side before the reply is
            // handed back.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        return reply;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }
}
