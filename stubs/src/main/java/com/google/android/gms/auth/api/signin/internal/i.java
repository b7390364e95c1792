// Stand-in for com.google.android.gms.auth.api.signin.internal.i (Google sign-in), the obfuscated name of the
// sign-in API's client: built from the sign-in options by the sign-in API's client builder.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class i implements Api.Client
{
    private final GoogleSignInOptions options;

    public i(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions options,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener)
    {
        this.options = options;
    }
}
