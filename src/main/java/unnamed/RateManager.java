package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page so the user can rate it.
 */
public final class RateManager implements Rater {

    /**
     * Created lazily by the synchronized getInstance, so all callers share one instance.
     */
    private static RateManager instance;
    private boolean declined;
    private long postponedAt;

    private RateManager() {
    }

    public static synchronized RateManager getInstance() {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }

    /**
     * The store app if there is one, else the store's web page.
     */
    public void rateApp(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme opens the store app; without one, ActivityNotFoundException leads
            // to the web page.
            context.startActivity(newViewIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(newViewIntent("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    @Override
    public void rate(Context context) {
        rateApp(context);
    }

    /** The user wants to be asked again later. */
    @Override
    public void postpone() {
        // Kept only in this in-memory instance.
        postponedAt = System.currentTimeMillis();
    }

    /** The user does not want to be asked again. */
    @Override
    public void decline() {
        declined = true;
    }

    private static Intent newViewIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
