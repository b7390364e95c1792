// Stand-in for com.facebook.internal.AttributionIdentifiers (Facebook Android SDK).
// Static d(Context) = the attribution id, which comes from an installed Facebook app; there is none here, so it
// is null.
package com.facebook.internal;

import android.content.Context;

public class AttributionIdentifiers
{
    private AttributionIdentifiers()
    {
    }

    /** The attribution id. */
    public static String d(Context context)
    {
        return null;
    }
}
