// Stand-in for com.google.android.gms.common.internal.ClientSettings (Google Play services): the account a client
// connects for and the scopes it needs. b() = the account name.
package com.google.android.gms.common.internal;

import java.util.Collections;
import java.util.Set;

public final class ClientSettings
{
    private final String accountName;
    private final Set<Object> scopes;

    public ClientSettings(String accountName, Set<Object> scopes)
    {
        this.accountName = accountName;
        this.scopes = Collections.unmodifiableSet(scopes);
    }

    /** The scopes the client needs for that API. */
    public Set<Object> getApplicableScopes(Object api)
    {
        // Ignores api; the real one adds the scopes that API requests.
        return scopes;
    }

    /** The account name; null or empty when the client signs in with no account. */
    public String b()
    {
        return accountName;
    }
}
