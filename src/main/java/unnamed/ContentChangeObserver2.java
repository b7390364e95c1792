/*
 * Sets the shared contentChanged flag on every change notification; the handler argument is not
 * passed to the superclass.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver2 extends ContentObserver {
    ContentChangeObserver2(Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        Flags.contentChanged.set(true);
    }
}
