package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Notices the first start after the app was installed or updated. The background news sync is
 * scheduled then, since an install or update drops the schedule.
 */
public class AppUpdater {

    private static final String PREFERENCES = "app.updater";
    private static final String KEY_VERSION = "version";

    private final Context context;
    private final NewsRepository news;

    public AppUpdater(Context context, NewsRepository news) {
        // The application context is kept, so the updater holds no activity alive.
        this.context = context.getApplicationContext();
        this.news = news;
    }

    /**
     * Compares the installed version with the one of the last start.
     *
     * @return true on the first start of this version
     */
    public boolean check() {
        long installed = getInstalledVersion();
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // -1 means no version was stored yet, so the very first start counts as new.
        if (preferences.getLong(KEY_VERSION, -1) == installed) {
            return false;
        }
        // The sync is scheduled before the version is saved, so if scheduling throws, the next
        // start tries again.
        news.scheduleSync(context);
        preferences.edit().putLong(KEY_VERSION, installed).apply();
        return true;
    }

    private long getInstalledVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode needs API level 28 or later.
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup reads as version 0, and 0 is what gets stored.
            return 0;
        }
    }
}
