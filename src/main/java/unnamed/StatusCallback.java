package unnamed;

/**
 * Connection lifecycle callbacks.
 */
public interface StatusCallback
    extends com.google.android.gms.common.api.a.f
{
    void onConnectionResult(com.google.android.gms.common.internal.m result, boolean flag);

    void onError(SignInCallbacks status);

    void onStarted();

    void onDisconnected();
}
