/*
 * Creates a CommonClient for the GoogleApiClient framework, passing the context, looper, settings
 * and both callbacks straight through.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds the client of {@link CommonApi}.
 */
final class CommonClientBuilder extends Api.AbstractClientBuilder<CommonClient, Object> {
    @Override
    public CommonClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options argument is not used; each call builds a new client.
        return new CommonClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
