// Stand-in for com.facebook.CallbackManager (Facebook Android SDK): routes activity results to Facebook
// callbacks. The plain login never starts an activity of its own, so no result is ever for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager
{
    /** onActivityResult: whether the result was a Facebook one (never, here). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Factory. */
    final class Factory
    {
        private Factory()
        {
        }

        public static CallbackManager create()
        {
            // Always false; the SDK's manager routes results by request code.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
