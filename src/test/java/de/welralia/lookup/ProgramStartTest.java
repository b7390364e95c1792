/*
 * Launches the app the way a device does. A class-wide content server starts once, before the
 * Application is used, on the port from server.port. Before each test, the SDK's server config is
 * pointed at that server's base URL. The test builds SplashActivity from a launcher intent and
 * advances the main looper so the splash hands over. It then builds LibraryActivity from the
 * intent the splash started and checks the loaded library. With start.png set, it also draws the
 * window into a 1080 by 1920 PNG.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.ContentServer;

/**
 * Starts the program as Android does: the server stand-in first, on the port of the system property
 * {@code server.port} (0, a free one, unless given), before the Application is created; then SplashActivity
 * from its launcher intent, which opens the library. Prints the library screen's texts and writes a PNG of it
 * (system property {@code start.png}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer();
        // Integer.getInteger gives 0 when the property is missing or not a number. Port 0 lets the
        // system pick a free port.
        server.start(Integer.getInteger("server.port", 0));
    }

    @Before
    public void pointTheAppAtTheServer() {
        // This runs before each test, after the app already exists, so the SDK talks to this
        // server even when the app's own setting names a different port.
        App.getSdkConfig().getServerConfig().setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void splashOpensTheLibrary() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("de.welralia.lookup");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Advances the paused main looper's clock by 2100 ms, so tasks the splash posted with a
        // delay run now.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        // The splash must both start the next activity and finish itself, so Back does not return
        // to it.
        assertTrue(splash.get().isFinishing());
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class, next).setup();
        View root = library.get().getWindow().getDecorView();
        // The wait is not asserted here. The assertion below fails with the printed texts if the
        // title never appears.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Gardening Basics"), 20000);
        List<String> texts = AppTestSupport.texts(root);
        System.out.println("Library screen: " + texts);
        assertTrue(texts.toString(), texts.contains("Gardening Basics"));
        assertTrue(App.getSdkCache().getDocuments().size() >= 3);
        if (server.getBaseUrl().equals(App.getServer())) {
            // on the port the setting names, App's own start fetched the login providers
            assertTrue(server.getRequests().toString(), server.getRequests().contains("POST srv/m4/openid/oicpinfo"));
        }
        String png = System.getProperty("start.png");
        if (png != null) {
            // Measuring and laying out at exactly 1080 by 1920 gives the view tree the bitmap's
            // size before it is drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(png))) {
                // PNG is lossless, so the quality value 100 has no effect on the written file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
