/*
 * Forwards each content change notification to its loader so that the loader's cache is
 * invalidated.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver extends ContentObserver {
    private final ConfigurationContentLoader owner;

    ContentChangeObserver(ConfigurationContentLoader contentLoader, Handler handler) {
        super(null);
        this.owner = contentLoader;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // selfChange is ignored, so changes the app makes itself invalidate the cache too.
        this.owner.invalidateCache();
    }
}
