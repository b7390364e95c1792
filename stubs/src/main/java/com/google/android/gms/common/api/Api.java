// Stand-in for com.google.android.gms.common.api.Api (Google Play services) under its real name: one API of Play
// services, named and tied to the builder of its clients and the key they are found by.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;
import java.util.List;

public final class Api<O>
{
    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> clientKey;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey)
    {
        // There are no null checks here; the real Api rejects a null client builder or key.
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    /** AnyClient: any connected client an API call runs on. */
    public interface AnyClient
    {
    }

    /** ApiOptions. */
    public interface ApiOptions
    {
        /** ApiOptions.Optional: options an API may be added without. */
        interface Optional extends ApiOptions
        {
        }
    }

    /** The connection to one API. */
    public interface Client
    {
    }

    /** Identifies the client of one API among the connected ones. */
    public static final class ClientKey<C extends Client>
    {
        public ClientKey()
        {
        }
    }

    /** Builds the client of an API from its options. */
    public abstract static class AbstractClientBuilder<T extends Client, O>
    {
        public AbstractClientBuilder()
        {
        }

        public abstract T buildClient(Context context, Looper looper, ClientSettings clientSettings, O options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);

        /** The scopes the options ask for without naming them; none unless a builder says so. */
        public List getImpliedScopes(O options)
        {
            return Collections.emptyList();
        }
    }
}
