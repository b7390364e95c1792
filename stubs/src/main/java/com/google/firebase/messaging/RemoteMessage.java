// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a received push message
// with its data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage
{
    private final Map<String, String> data;

    /** A message whose data are the String values of bundle. */
    public RemoteMessage(Bundle bundle)
    {
        Map<String, String> values = new HashMap<>();
        if (bundle != null)
            for (String key : bundle.keySet())
            {
                Object value = bundle.get(key);
                // Keeps every String extra; the real getData drops reserved keys such as from.
                if (value instanceof String)
                    values.put(key, (String) value);
            }
        data = Collections.unmodifiableMap(values);
    }

    public Map<String, String> getData()
    {
        return data;
    }
}
