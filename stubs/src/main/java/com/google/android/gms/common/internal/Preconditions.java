// Stand-in for com.google.android.gms.common.internal.Preconditions (Google Play services): argument checks.
package com.google.android.gms.common.internal;

public final class Preconditions
{
    private Preconditions()
    {
    }

    /** The reference, or a NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T reference, Object errorMessage)
    {
        if (reference == null)
            throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }
}
