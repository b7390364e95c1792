/*
 * Supplies ServiceClient with the descriptor, the start action and the binder wrapping of the
 * common Play services service.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * The client of the common Play services service.
 */
final class CommonClient extends ServiceClient {
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.ICommonService";

    CommonClient(Context context, Looper looper, ClientSettings clientSettings,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 39, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        // A null binder yields no interface.
        if (binder == null) return null;
        // queryLocalInterface finds an implementation only when the service lives in this process;
        // otherwise a RemoteServiceProxy over the binder, tagged with DESCRIPTOR, stands in for
        // it.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : new RemoteServiceProxy(binder, DESCRIPTOR);
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.common.service.START";
    }
}
