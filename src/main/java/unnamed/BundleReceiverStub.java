/*
 * Receives a Bundle over a binder interface. Transaction code 1 reads a Bundle from the parcel,
 * hands it to deliver and replies with no exception. Any other code returns false.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleReceiverStub extends BinderStub implements BundleCallback2
{
    public BundleReceiverStub()
    {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        switch (code)
        {
            case 1:
            {
                deliver(ParcelUtils.readParcelable(data, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            }

            default:
                return false;
        }
    }
}
