/*
 * Abstract binder stub for sign-in callbacks, registered under the ISignInCallbacks interface
 * descriptor. dispatchTransaction maps each known transaction code to one of the abstract
 * SignInCallbacks methods, building its arguments from the incoming Parcel, and writes a
 * no-exception reply once the method returns; subclasses supply the callback bodies.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends com.google.android.gms.internal.base.b implements SignInCallbacks {
  public SignInCallbacksStub() {
    super("com.google.android.gms.signin.internal.ISignInCallbacks");
  }

  @Override
  protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Codes 3, 4, 6, 7 and 8 are handled; any other code returns false without writing to reply.
    switch (code) {
      case 3:
        // Arguments are read from data in call order, which must match the order in which the
        // sender wrote them.
        onConnectionResolved(com.google.android.gms.internal.base.c.createParcelable(data, com.google.android.gms.common.ConnectionResult.CREATOR),
            com.google.android.gms.internal.base.c.createParcelable(data, ResolutionResponse.CREATOR));
        reply.writeNoException();
        return true;
      case 4:
        onSignOutComplete(com.google.android.gms.internal.base.c.createParcelable(data, Status.CREATOR));
        reply.writeNoException();
        return true;
      case 6:
        onRevokeComplete(com.google.android.gms.internal.base.c.createParcelable(data, Status.CREATOR));
        reply.writeNoException();
        return true;
      case 7:
        onSignInComplete(com.google.android.gms.internal.base.c.createParcelable(data, Status.CREATOR),
            com.google.android.gms.internal.base.c.createParcelable(data, GoogleSignInAccount.CREATOR));
        reply.writeNoException();
        return true;
      case 8:
        onAuthResponse(com.google.android.gms.internal.base.c.createParcelable(data, AuthResponse.CREATOR));
        reply.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
