// Stand-in for the Play services binder stub base (com.google.android.gms.internal.base, obfuscated name b): a
// Binder that answers under an interface descriptor, checks the caller's interface token and hands each call to
// dispatchTransaction, which returns whether it handled the code.
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b extends Binder implements IInterface
{
    protected b(String descriptor)
    {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        if (code > LAST_CALL_TRANSACTION)
            return super.onTransact(code, data, reply, flags);
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply, flags);
    }

    /** No code is handled here. */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        return false;
    }
}
