/*
 * Client builder for the sign-in Api. It casts the untyped options to GoogleSignInOptions and
 * builds the sign-in client from them, and it reports their scopes as implied scopes, or an empty
 * list when no options are given.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Collections;
import java.util.List;

final class SignInApiBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
	@Override
	public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
			com.google.android.gms.common.internal.ClientSettings clientSettings, Object object,
			com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
			com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		// Any other options type throws ClassCastException here, while null passes through to the
		// client.
		GoogleSignInOptions options = (GoogleSignInOptions) object;

		return new com.google.android.gms.auth.api.signin.internal.i(context, looper, clientSettings, options, callbacks, connectionFailedListener);
	}

	@Override
	public final List getImpliedScopes(Object object) {
		GoogleSignInOptions options = (GoogleSignInOptions) object;

    	// Null options yield an empty list rather than null.
    	if (options == null) {
			return Collections.emptyList();
		}

    	return options.getScopes();
	}
}
