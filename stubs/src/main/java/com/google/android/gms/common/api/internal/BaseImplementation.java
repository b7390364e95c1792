// Stand-in for com.google.android.gms.common.api.internal.BaseImplementation (Google Play services): only its
// nested ResultHolder<R>, which receives the result of a call, is used.
package com.google.android.gms.common.api.internal;

public class BaseImplementation
{
    private BaseImplementation()
    {
    }

    /** Receives the result of a call. */
    public interface ResultHolder<R>
    {
        void setResult(R result);
    }
}
