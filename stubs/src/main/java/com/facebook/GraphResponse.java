// Stand-in for com.facebook.GraphResponse (Facebook Android SDK): the answer to a graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
    private final Object error;
    private final JSONObject json;

    public GraphResponse(Object error, JSONObject json)
    {
        this.error = error;
        this.json = json;
    }

    /** getError: null when it succeeded. */
    public Object getError()
    {
        // Object here; the SDK's getError returns a FacebookRequestError.
        return error;
    }

    public JSONObject getJSONObject()
    {
        return json;
    }
}
