/*
 * Runs a binder call and, if it throws SecurityException, retries it once with the calling
 * identity cleared, restoring that identity in finally even when the retry throws.
 */
package unnamed;

import android.os.Binder;

public final class BinderCallHelper {

    public static <V> V callWithClearedIdentity(BinderCall<V> binderCall) {
        V ret;
        try {
            ret = binderCall.call();
        } catch (SecurityException e) {
            long origIdentity = Binder.clearCallingIdentity();

            try {
                ret = binderCall.call();
            } finally {
                Binder.restoreCallingIdentity(origIdentity);
            }
        }
        return ret;
    }

}
