/*
 * A Binder-capable callback interface, since it extends IInterface. Each method receives the
 * outcome of one operation: sign-in, connection resolution, auth response, sign-out or revoke.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface SignInCallbacks extends IInterface {

  void onSignInComplete(Status status, GoogleSignInAccount account);

  void onConnectionResolved(com.google.android.gms.common.ConnectionResult connectionResult, ResolutionResponse resolutionResponse);

  void onAuthResponse(AuthResponse authResponse);

  void onSignOutComplete(Status status);

  void onRevokeComplete(Status status);
}
