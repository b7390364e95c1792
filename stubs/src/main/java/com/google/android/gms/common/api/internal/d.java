// Stand-in for com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder<R> (Google Play
// services) under its obfuscated name (d): receives the result of a call. a(R) = setResult.
package com.google.android.gms.common.api.internal;

public interface d<R>
{
    /** setResult. */
    void a(R result);
}
