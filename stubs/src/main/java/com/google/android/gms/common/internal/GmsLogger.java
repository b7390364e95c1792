// Stand-in for com.google.android.gms.common.internal.GmsLogger (Google Play services): a logger with a tag. Only its creation is used.
package com.google.android.gms.common.internal;

public final class GmsLogger
{
    private final String tag;

    public GmsLogger(String tag)
    {
        this.tag = tag;
    }
}
