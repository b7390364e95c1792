// Stand-in for com.facebook.ProfileTracker (Facebook Android SDK): told when the current Profile
// changes, while tracking. It tracks from its creation on.
package com.facebook;

public abstract class ProfileTracker
{
    public ProfileTracker()
    {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking()
    {
        Profile.track(this, true);
    }

    public void stopTracking()
    {
        Profile.track(this, false);
    }
}
