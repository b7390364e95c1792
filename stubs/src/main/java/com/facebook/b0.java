// Stand-in for com.facebook.ProfileTracker (Facebook Android SDK) under its obfuscated name (b0): told when the
// current Profile changes, while tracking. It tracks from its creation on. a() = startTracking,
// b() = stopTracking, a(y,y) = onCurrentProfileChanged.
package com.facebook;

public abstract class b0
{
    public b0()
    {
        a();
    }

    /** onCurrentProfileChanged. */
    protected abstract void a(y oldProfile, y currentProfile);

    /** startTracking. */
    public void a()
    {
        y.track(this, true);
    }

    /** stopTracking. */
    public void b()
    {
        y.track(this, false);
    }
}
