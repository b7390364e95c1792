/*
 * Client side of the install referrer binder interface: handle writes the request bundle into a
 * parcel, sends transaction code 1 through the base class, reads the reply bundle from the
 * returned parcel and recycles that parcel.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstallReferrerServiceProxy extends RemoteProxyBase
    implements BundleCallback {

  InstallReferrerServiceProxy(IBinder remote) {
    super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
  }

  @Override
  public final Bundle handle(Bundle remote) throws RemoteException {
    Parcel path = obtainParcel();
    ParcelUtils.writeParcelable(path, remote);
    path = transact(1, path);
    Bundle fraction = ParcelUtils.readParcelable(path, Bundle.CREATOR);
    path.recycle();
    return fraction;
  }
}
