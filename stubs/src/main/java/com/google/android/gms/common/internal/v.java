// Stand-in for com.google.android.gms.common.internal.Preconditions (Google Play services) under its obfuscated
// name (v). a(T,Object) = checkNotNull; the real-named Preconditions does the check.
package com.google.android.gms.common.internal;

public final class v
{
    private v()
    {
    }

    /** checkNotNull. */
    public static <T> T a(T reference, Object errorMessage)
    {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
