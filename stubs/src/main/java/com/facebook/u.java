// Stand-in for com.facebook.GraphResponse (Facebook Android SDK) under its obfuscated name (u): the answer to a
// graph request. a() = getError (null when it succeeded), b() = getJSONObject.
package com.facebook;

import org.json.JSONObject;

public class u
{
    private final Object error;
    private final JSONObject json;

    public u(Object error, JSONObject json)
    {
        this.error = error;
        this.json = json;
    }

    /** getError. */
    public Object a()
    {
        return error;
    }

    /** getJSONObject. */
    public JSONObject b()
    {
        return json;
    }
}
