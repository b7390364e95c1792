// Stand-in for com.google.android.gms.common.api.Api (Google Play services) under its obfuscated name (a): only
// its nested types are used. b = AnyClient, d = ApiOptions, d.e = ApiOptions.Optional (options an API may be added without),
// f = Client (the connection to one API).
package com.google.android.gms.common.api;

public final class a
{
    private a()
    {
    }

    /** AnyClient: any connected client an API call runs on. */
    public interface b
    {
    }

    /** ApiOptions. */
    public interface d
    {
        /** ApiOptions.Optional. */
        interface e extends d
        {
        }
    }

    /** Client. */
    public interface f
    {
    }
}
