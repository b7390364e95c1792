/*
 * Checks that the library screen syncs with a local content server under Robolectric. Each test
 * starts the server and opens the library through AppTestSupport with the title Knots for Sailors.
 * It then triggers a refresh through the swipe layout or a connectivity broadcast, and polls the
 * window's texts and the SDK cache until the expected state appears. The network test replaces the
 * server field with a new server, so teardown stops whichever server is current at the end.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvotra.mylbw.model.Category;

import de.welralia.lookup.ui.activity.LibraryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** J3 and J28: the library syncs with the server on a swipe and when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySyncTest {
    private ContentServer server;
    private ActivityController<LibraryActivity> library;
    private View root;

    @Before
    public void startLibrary() throws Exception {
        server = AppTestSupport.startServer();
        library = AppTestSupport.openLibrary("Knots for Sailors");
        // The decor view is the window's top view, so texts gathered from it cover everything the
        // library screen shows.
        root = library.get().getWindow().getDecorView();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void swipeBringsTheServersChanges() throws Exception {
        // Granting version 2003 before the swipe gives the server's next answer a newly owned
        // version, and the sync must add it to the screen and the cache.
        server.grantOwnership(installationId(), 2003);
        swipe();

        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Tides and the Moon"), 20000));
        // The first wait only shows the new title. This second wait lasts until the Synchronising
        // label is gone, so the cache checks below run after the sync has ended.
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(root).contains("Synchronising"), 30000));
        assertTrue(App.getSdkCache().getVersion(2003).isOwner());
        assertEquals("2022", App.getSdkCache().getVersion(2003).getEdition());
        // The cover file is fetched after the version appears, so it is polled for rather than
        // checked at once.
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkConfig().getFileStore().getCoverFile(1002, 2003).isFile(), 30000));
        List<String> categories = new ArrayList<>();
        for (Category category : App.getSdkCache().getAllCategories()) {
            categories.add(category.getName());
        }
        // The category list is the failure message, so a miss shows which categories did arrive.
        assertTrue(categories.toString(), categories.contains("Science"));
    }

    @Test
    public void answerThatChangesNothingKeepsTheLibrary() throws Exception {
        // These texts, captured before any swipe, are what both unchanged syncs must leave on
        // screen.
        List<String> before = AppTestSupport.texts(root);
        swipe();
        // A condition that never holds makes waitFor a fixed 3000 ms pause, giving each sync time
        // to finish before the next swipe or the final check.
        AppTestSupport.waitFor(() -> false, 3000);
        swipe();
        AppTestSupport.waitFor(() -> false, 3000);

        assertEquals(before, AppTestSupport.texts(root));
        assertEquals(3, App.getSdkCache().getDocuments().size());
    }

    @Test
    public void refusedDownloadIsShownAndCleanedUp() throws Exception {
        server.grantOwnership(installationId(), 2003);
        swipe();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Tides and the Moon"), 20000));
        // The grant is withdrawn only after the title is listed, so the row exists but the server
        // refuses the Download click that follows.
        server.revokeOwnership(installationId(), 2003);

        LibraryStartTest.click(DocumentInfoTest.row(root, "Tides and the Moon"), "Download");

        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 30000));
        List<String> dialog = AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains("The library could not be loaded."));
        // The check on isDownloaded comes only after isDownloading has cleared, so it sees the
        // state the refusal left behind and not a download still in progress.
        assertTrue(AppTestSupport.waitFor(() -> !App.getSdkCache().getVersion(2003).isDownloading(), 30000));
        assertFalse(App.getSdkCache().getVersion(2003).isDownloaded());
    }

    @Test
    public void regainedNetworkRunsTheSyncThatFailed() throws Exception {
        // The port is kept so the new server listens at the same base URL the app already uses.
        int port = server.getPort();
        server.stop();
        swipe();
        // This swipe runs while no server is listening, so its sync fails. The pause lets that
        // failure settle before the server returns.
        AppTestSupport.waitFor(() -> false, 3000);
        server = new ContentServer();
        server.grantOwnership(installationId(), 2003);
        server.start(port);

        // on the device the manifest's receiver gets no CONNECTIVITY_ACTION, so only the app's own receiver is left
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // get(0) takes the first receiver Robolectric matches for the intent. Removing it before
        // sending means the title can appear only if the remaining receiver reruns the failed
        // sync.
        App.getAppContext().unregisterReceiver(Shadows.shadowOf(library.get().getApplication())
                .getReceiversForIntent(connectivity).get(0));
        App.getAppContext().sendBroadcast(connectivity);

        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Tides and the Moon"), 20000));
    }

    /**
     * Starts the library's pull-to-refresh through the swipe layout found by its id, with no touch
     * events.
     */
    private void swipe() {
        ((SwipeRefreshLayout) root.findViewById(R.id.library_swipe_refresh)).performRefresh();
    }

    /**
     * The installation id from the session's auth is the key under which the server records grants
     * for this app.
     */
    private static String installationId() {
        return App.getSdkConfig().getSession().getAuth().getInstallationId();
    }
}
