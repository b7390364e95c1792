// Stand-in for com.facebook.Profile (Facebook Android SDK): the logged-in user's profile. Static
// setCurrentProfile tells the tracking ProfileTrackers. Login never succeeds here, so there is no
// access token and fetching leaves no current profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Profile
{
    private static final List<ProfileTracker> trackers = new ArrayList<>();
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /** setCurrentProfile: a change goes to every tracking ProfileTracker. */
    public static void setCurrentProfile(Profile profile)
    {
        List<ProfileTracker> tracking;
        Profile old;
        synchronized (trackers)
        {
            old = current;
            if (sameProfile(old, profile))
                return;
            current = profile;
            tracking = new ArrayList<>(trackers);
        }
        // Called at once on the caller's thread; the SDK notifies trackers by a main-thread
        // broadcast.
        for (ProfileTracker tracker : tracking)
            tracker.onCurrentProfileChanged(old, profile);
    }

    /** fetchProfileForCurrentAccessToken: with no access token there is no profile. */
    public static void fetchProfileForCurrentAccessToken()
    {
        setCurrentProfile(null);
    }

    static void track(ProfileTracker tracker, boolean on)
    {
        synchronized (trackers)
        {
            trackers.remove(tracker);
            if (on)
                trackers.add(tracker);
        }
    }

    private static boolean sameProfile(Profile one, Profile other)
    {
        if (one == null || other == null)
            return one == other;
        return Objects.equals(one.id, other.id) && Objects.equals(one.name, other.name);
    }
}
