/*
 * Builds AuthClient instances for an Api registration, passing the context, looper, settings and
 * callbacks from the framework straight to the AuthClient constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class AuthClientFactory extends Api.AbstractClientBuilder
{
    AuthClientFactory() {
    }
    
    @Override
    public final Api.Client buildClient(final Context context, final Looper looper, final ClientSettings clientSettings, final Object options, final GoogleApiClient.ConnectionCallbacks connectionCallbacks, final GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options object is cast to AuthOptions, so a non-null object of another type throws
        // ClassCastException here.
        return new AuthClient(context, looper, clientSettings, (AuthOptions)options, connectionCallbacks, connectionFailedListener);
    }
}
