/*
 * Invalidates the Flag cache on every content change notification, whatever the selfChange value.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class ChangeObserver extends ContentObserver {

    ChangeObserver(FlagSource source, Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        Flag.invalidateCache();
    }
}
