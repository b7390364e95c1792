// Stand-in for com.facebook.CallbackManager (Facebook Android SDK) under its obfuscated name (f): routes
// activity results to Facebook callbacks. a(int,int,Intent) = onActivityResult; nested a = Factory with
// a() = create. The plain login never starts an activity of its own, so no result is ever for it.
package com.facebook;

import android.content.Intent;

public interface f
{
    /** onActivityResult: whether the result was a Facebook one (never, here). */
    boolean a(int requestCode, int resultCode, Intent data);

    /** Factory. */
    final class a
    {
        private a()
        {
        }

        /** create. */
        public static f a()
        {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
