// Stand-in for com.facebook.Profile (Facebook Android SDK) under its obfuscated name (y): the logged-in user's
// profile. Static a(y) = setCurrentProfile (tells the tracking ProfileTrackers), e() =
// fetchProfileForCurrentAccessToken; a() = getId, b() = getName. Login never succeeds here, so there is no
// access token and fetching leaves no current profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class y
{
    private static final List<b0> trackers = new ArrayList<>();
    private static y current;

    private final String id;
    private final String name;

    public y(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /** getId. */
    public String a()
    {
        return id;
    }

    /** getName. */
    public String b()
    {
        return name;
    }

    /** setCurrentProfile: a change goes to every tracking ProfileTracker. */
    public static void a(y profile)
    {
        List<b0> tracking;
        y old;
        synchronized (trackers)
        {
            old = current;
            if (sameProfile(old, profile))
                return;
            current = profile;
            tracking = new ArrayList<>(trackers);
        }
        for (b0 tracker : tracking)
            tracker.a(old, profile);
    }

    /** fetchProfileForCurrentAccessToken: with no access token there is no profile. */
    public static void e()
    {
        a(null);
    }

    static void track(b0 tracker, boolean on)
    {
        synchronized (trackers)
        {
            trackers.remove(tracker);
            if (on)
                trackers.add(tracker);
        }
    }

    private static boolean sameProfile(y one, y other)
    {
        if (one == null || other == null)
            return one == other;
        return Objects.equals(one.id, other.id) && Objects.equals(one.name, other.name);
    }
}
