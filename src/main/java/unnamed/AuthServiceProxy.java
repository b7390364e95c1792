/*
 * Wraps a remote IBinder as an AuthService under a fixed interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class AuthServiceProxy extends RemoteProxy2 implements AuthService {
	AuthServiceProxy(IBinder remote) {
		super(remote, "com.google.android.gms.auth.api.internal.IAuthService");
	}
}
