// Stand-in for com.google.android.gms.common.internal.GmsClient (Google Play services): the base of a client bound
// to one Play services service. Nothing binds to a service here.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GmsClient<T extends IInterface> implements Api.Client
{
    private final ClientSettings clientSettings;

    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
    {
        this.clientSettings = clientSettings;
    }

    /** The service's binder as its interface. */
    protected abstract T createServiceInterface(IBinder binder);

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    public final ClientSettings getClientSettings()
    {
        return clientSettings;
    }

    /** Any version will do unless a client says otherwise. */
    public int getMinApkVersion()
    {
        // Fixed at 0; the real base asks for the library's own Play services version.
        return 0;
    }

    public boolean requiresSignIn()
    {
        return false;
    }

    protected Bundle getGetServiceRequestExtraArgs()
    {
        return new Bundle();
    }
}
