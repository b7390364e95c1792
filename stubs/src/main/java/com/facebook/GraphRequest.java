// Stand-in for com.facebook.GraphRequest (Facebook Android SDK): only its nested callback Callback is
// used.
package com.facebook;

public class GraphRequest
{
    private GraphRequest()
    {
    }

    /** GraphRequest.Callback. */
    public interface Callback
    {
        void onCompleted(GraphResponse response);
    }
}
