// Stand-in for com.google.android.gms.common.api.ApiException (Google Play services): a failed Play services
// call with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
    private final int statusCode;

    /**
     * Built from a bare code; the real one takes a Status.
     */
    public ApiException(int statusCode)
    {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
