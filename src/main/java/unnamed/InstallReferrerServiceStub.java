/*
 * Turns an IBinder into a BundleCallback for the install referrer interface: null stays null, a
 * local implementation in the same process is returned directly, and any other binder is wrapped
 * in InstallReferrerServiceProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InstallReferrerServiceStub extends BinderStub
    implements BundleCallback {

  public static BundleCallback asInterface(IBinder fraction) {
    if (fraction == null) {
      return null;
    }
    IInterface format = fraction.queryLocalInterface(
        "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    if (format instanceof BundleCallback) {
      return (BundleCallback) format;
    }
    return new InstallReferrerServiceProxy(fraction);
  }

  protected InstallReferrerServiceStub() {
    super(null);
  }
}
