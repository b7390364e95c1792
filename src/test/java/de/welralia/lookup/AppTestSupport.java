package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.welralia.lookup.ui.activity.LibraryActivity;

import server.ContentServer;

/** Shared steps of the program's tests: the server stand-in, waiting for background work, reading screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server stand-in on a free port and points the running app's server setting at it. */
    public static ContentServer startServer() throws IOException {
        ContentServer server = new ContentServer();
        // The system property server.port fixes the port; without it 0 is passed, which the doc
        // above takes as a free port.
        server.start(Integer.getInteger("server.port", 0));
        // Set after start so the URL carries the port the server actually took.
        App.getSdkConfig().getServerConfig().setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** Stops the app's background tasks, then the server stand-in. */
    public static void stopServer(ContentServer server) throws InterruptedException {
        // Tasks stop before the server, so no running task is left calling a stopped server.
        App.getSdkConfig().getTaskExecutor().shutdownNow();
        // The wait's result is ignored: after 10 seconds the server stops even if tasks still run.
        App.getSdkConfig().getTaskExecutor().awaitTermination(10, TimeUnit.SECONDS);
        server.stop();
    }

    /** The library started from its launcher intent, once it lists the document with the title. */
    public static ActivityController<LibraryActivity> openLibrary(String title) throws InterruptedException {
        ActivityController<LibraryActivity> library =
                Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        View root = library.get().getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains(title), 30000));
        return library;
    }

    /** The intent that opens the link on the device, once asserted that the link leads to the library. */
    public static Intent linkIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // A link that resolves to nothing compares as null, so the failure names the link instead
        // of throwing a NullPointerException.
        assertEquals(link, LibraryActivity.class.getName(), target == null ? null : target.activityInfo.name);
        return intent;
    }

    /** Runs the main looper while background tasks work, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Wall-clock polling; waitFor(() -> false, n) is used to just pump the looper for n
        // milliseconds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs the UI work that background tasks posted, so the condition sees their effects.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check after the time is up, so a change made during the final sleep still
        // counts; a timeout of 0 or less only does this.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree. Only the view's own visibility is
        // checked, so ancestors above the starting view are not.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
