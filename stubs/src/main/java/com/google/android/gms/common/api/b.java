// Stand-in for com.google.android.gms.common.api.ApiException (Google Play services) under its obfuscated name
// (b): a failed Play services call with its status code. a() = getStatusCode.
package com.google.android.gms.common.api;

public class b extends Exception
{
    private final int statusCode;

    public b(int statusCode)
    {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    /** getStatusCode. */
    public int a()
    {
        return statusCode;
    }
}
