/*
 * Connects to the authentication service through the GmsClient base class. The base class binds
 * using the start action and descriptor returned here, then calls createServiceInterface to turn
 * the returned binder into an AuthService. Sign-in is required only when the client settings give
 * a non-empty b() value and at least one scope applicable to AuthScope.API. The same extras
 * bundle, created empty in the constructor, is returned for every service request.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AuthClient extends GmsClient
{
    private final Bundle extras;
    
    public AuthClient(final Context context, final Looper looper, final ClientSettings clientSettings, final AuthOptions authOptions, final GoogleApiClient.ConnectionCallbacks connectionCallbacks, final GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 16, clientSettings, connectionCallbacks, connectionFailedListener);
        // Any non-null options object ends construction with NoSuchMethodError, so only null
        // options produce a client.
        if (authOptions != null) {
            throw new NoSuchMethodError();
        }
        this.extras = new Bundle();
    }
    
    @Override
    protected final IInterface createServiceInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in the same process answers queryLocalInterface with its own AuthService, which
        // is used directly; any other binder is wrapped in an AuthServiceProxy.
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (queryLocalInterface instanceof AuthService) {
            return (AuthService)queryLocalInterface;
        }
        return new AuthServiceProxy(binder);
    }
    
    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }
    
    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }
    
    @Override
    public final boolean requiresSignIn() {
        final ClientSettings settings = super.getClientSettings();
        return !TextUtils.isEmpty((CharSequence)settings.b()) && !settings.getApplicableScopes(AuthScope.API).isEmpty();
    }
    
    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }
    
    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        return this.extras;
    }
}
