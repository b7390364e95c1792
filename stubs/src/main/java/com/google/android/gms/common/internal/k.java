// Stand-in for com.google.android.gms.common.internal.GmsLogger (Google Play services) under its obfuscated name
// (k): a logger with a tag. Only its creation is used.
package com.google.android.gms.common.internal;

public final class k
{
    private final String tag;

    public k(String tag)
    {
        this.tag = tag;
    }
}
