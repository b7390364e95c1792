package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Intent helpers.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Whether some installed activity can handle the intent.
     */
    public static boolean canHandle(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities in the DEFAULT category, which startActivity
        // requires.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
