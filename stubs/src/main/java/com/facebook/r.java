// Stand-in for com.facebook.GraphRequest (Facebook Android SDK) under its obfuscated name (r): only its nested
// callback e (= GraphRequest.Callback, a(u) = onCompleted(GraphResponse)) is used.
package com.facebook;

public class r
{
    private r()
    {
    }

    /** GraphRequest.Callback. */
    public interface e
    {
        /** onCompleted. */
        void a(u response);
    }
}
