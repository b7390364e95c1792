/*
 * Extends the API client type with callbacks for a connection result, an error, starting and
 * disconnecting.
 */
package unnamed;

public interface StatusCallback
    extends com.google.android.gms.common.api.Api.Client
{
    void onConnectionResult(com.google.android.gms.common.internal.m result, boolean flag);

    void onError(SignInCallbacks status);

    void onStarted();

    void onDisconnected();
}
