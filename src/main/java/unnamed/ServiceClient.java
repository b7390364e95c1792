package unnamed;

import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * A client bound to one Play services service; its calls go to the bound service's interface.
 */
abstract class ServiceClient extends GmsClient<IInterface> implements com.google.android.gms.common.api.Api.AnyClient {
    ServiceClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The connection callbacks and settings go to GmsClient unchanged; this class adds only
        // getService.
        super(context, looper, serviceId, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    /** The bound service; no Play services service is bound in this program, so a call fails here. */
    IInterface getService() {
        // The exception is unchecked, so it shows up only at run time, on the first call made
        // through the service.
        throw new IllegalStateException("Not connected");
    }
}
