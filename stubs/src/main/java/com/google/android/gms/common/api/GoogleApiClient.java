// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services): only its two callback
// interfaces are used, as parameter types of the client builders.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient
{
    /** Told when the connection comes up or is suspended. */
    public interface ConnectionCallbacks
    {
    }

    /** Told when a connection can't be made. */
    public interface OnConnectionFailedListener
    {
    }
}
