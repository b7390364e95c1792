/*
 * Exercises version downloads under Robolectric with native graphics against a local content
 * server. Each test sets the server up by granting or revoking ownership, holding pages after a
 * count, expiring tokens, or pointing the app at an unreachable address. Downloads start from a
 * library row's label or cover, or from the info screen's buttons. The tests then poll the cached
 * version's state and page count and check the data file, index archive and page files in the file
 * store. The static helpers for opening screens, finding rows and reading version state are also
 * used by other test classes.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.ui.activity.DocumentInfoActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;
import unnamed.EventData;
import unnamed.FileStore;
import unnamed.VersionOpenTask;

/** Downloads of owned and trial versions from the library's rows and the document screen, and their error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void ownedVersionDownloadsFromTheLibrary() throws Exception {
        server.grantOwnership(installationId(), 2003);
        View root = openLibrary("Tides and the Moon");
        // The server serves one page and holds the rest, which keeps the download running long
        // enough for a second click on the label to cancel it.
        server.holdPagesAfter(1);
        label(root, "Tides and the Moon").performClick();
        assertTrue(AppTestSupport.waitFor(() -> pagesDownloaded(2003) == 1, 30000));
        // the row's Cancel stops the running download, its cover resumes the stopped one
        label(root, "Tides and the Moon").performClick();
        server.releasePages();
        // The task must stop while the cached version still counts as downloading; the cover
        // resumes from this stalled state.
        assertTrue(AppTestSupport.waitFor(() -> App.getTaskMonitor().getDownload(2003L).getState() == EventData.State.NOT_RUNNING, 30000));
        assertTrue(App.getSdkCache().getVersion(2003).isDownloading());
        row(root, "Tides and the Moon").findViewById(R.id.image).performClick();
        assertTrue(AppTestSupport.waitFor(() -> state(2003) == Version.VersionState.DOWNLOADED, 30000));
        FileStore files = App.getSdkConfig().getFileStore();
        assertTrue(files.getDataFile(1002, 2003).isFile());
        assertTrue(files.getIndexArchive(1002, 2003).isFile());
        // Version 2003 has three pages, stored under page ids 20031 to 20033, and the cache must
        // report the same count.
        for (long page = 20031; page <= 20033; page++) {
            assertTrue(files.getPageFile(1002, page).isFile());
        }
        assertEquals(3, App.getSdkCache().getVersion(2003).getPageCount());
    }

    @Test
    public void trialVersionDownloadsOnlyItsTrialPages() throws Exception {
        View root = openLibrary("Gardening Basics");
        label(root, "Gardening Basics").performClick();
        assertTrue(AppTestSupport.waitFor(() -> state(2002) == Version.VersionState.TRIAL_DOWNLOADED, 30000));
        FileStore files = App.getSdkConfig().getFileStore();
        assertTrue(files.getDataFile(1001, 2002).isFile());
        assertTrue(files.getIndexArchive(1001, 2002).isFile());
        assertTrue(files.getPageFile(1001, 20021).isFile());
        assertTrue(files.getPageFile(1001, 20023).isFile());
        // A trial fetches only some pages: the first and third page files exist and the second and
        // fourth do not. The cached trial list is [0, 2], the zero-based positions of the two
        // fetched pages.
        assertFalse(files.getPageFile(1001, 20022).exists());
        assertFalse(files.getPageFile(1001, 20024).exists());
        assertEquals(Arrays.asList(0, 2), App.getSdkCache().getTrialPages(2002));
    }

    @Test
    public void cancelledDownloadResumesFromThePagesItHas() throws Exception {
        server.grantOwnership(installationId(), 2003);
        DocumentInfoActivity info = openInfo("Tides and the Moon");
        View screen = info.getWindow().getDecorView();
        server.holdPagesAfter(1);
        info.findViewById(R.id.btnDownload).performClick();
        // One of three pages done shows as 33%.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("Downloading 33%"), 30000));
        info.findViewById(R.id.btnCancel).performClick();
        // the pages asked for before the cancel still arrive
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkConfig().getEntityStore().findAll(VersionOpenTask.class)
                .stream().allMatch(VersionOpenTask::isAborted), 10000));
        server.releasePages();
        // btnDelete appears once the download has stalled, and here it resumes the download. The
        // index archive must not exist yet.
        assertTrue(AppTestSupport.waitFor(() -> info.findViewById(R.id.btnDelete).isShown(), 30000));
        assertTrue(App.getSdkCache().getVersion(2003).isDownloading());
        assertFalse(App.getSdkConfig().getFileStore().getIndexArchive(1002, 2003).exists());
        info.findViewById(R.id.btnDelete).performClick();
        assertTrue(AppTestSupport.waitFor(() -> state(2003) == Version.VersionState.DOWNLOADED, 30000));
        // Resuming must not fetch a page twice: exactly three page requests, all distinct, one
        // data request and three pages counted.
        List<String> pages = server.getRequests().stream().filter(request -> request.contains("download/page"))
                .collect(Collectors.toList());
        assertEquals(3, pages.size());
        assertEquals(3, new HashSet<>(pages).size());
        assertEquals(1, Collections.frequency(server.getRequests(), "GET srv/m4/download/data"));
        assertEquals(3, pagesDownloaded(2003));
    }

    @Test
    public void downloadedVersionGoesOnTheDeskAndIsDeleted() throws Exception {
        server.grantOwnership(installationId(), 2003);
        DocumentInfoActivity info = openInfo("Tides and the Moon");
        info.findViewById(R.id.btnDownload).performClick();
        // btnOnDesk shows once the download ends. After the click, both the button's selected
        // state and the cached desk flag are checked.
        assertTrue(AppTestSupport.waitFor(() -> info.findViewById(R.id.btnOnDesk).isShown(), 30000));
        info.findViewById(R.id.btnOnDesk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> info.findViewById(R.id.btnOnDesk).isSelected(), 30000));
        assertTrue(App.getSdkCache().getVersion(2003).isOnDesk());
        // The owner text opens a dialog whose option deletes the document with its versions. The
        // wait covers both the state and the data file, and then the page file, index archive and
        // desk flag must be gone as well.
        info.findViewById(R.id.tvIsBookOwner).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, info.getString(R.string.label_delete_document_and_versions)).performClick();
        FileStore files = App.getSdkConfig().getFileStore();
        assertTrue(AppTestSupport.waitFor(() -> state(2003) == Version.VersionState.NOT_DOWNLOADED
                && !files.getDataFile(1002, 2003).exists(), 30000));
        assertFalse(files.getPageFile(1002, 20031).exists());
        assertFalse(files.getIndexArchive(1002, 2003).exists());
        assertFalse(App.getSdkCache().getVersion(2003).isOnDesk());
    }

    @Test
    public void expiredVersionTokenIsRefreshedOnce() throws Exception {
        server.grantOwnership(installationId(), 2003);
        View root = openLibrary("Tides and the Moon");
        server.holdPagesAfter(1);
        label(root, "Tides and the Moon").performClick();
        assertTrue(AppTestSupport.waitFor(() -> pagesDownloaded(2003) == 1, 30000));
        // Tokens expire while the server holds pages. Two token requests in all mean the first one
        // plus exactly one refresh.
        server.expireVersionTokens();
        server.releasePages();
        assertTrue(AppTestSupport.waitFor(() -> state(2003) == Version.VersionState.DOWNLOADED, 30000));
        assertEquals(2, Collections.frequency(server.getRequests(), "POST srv/m4/security/version"));
    }

    @Test
    public void accessDeniedRemovesTheLocalFiles() throws Exception {
        server.grantOwnership(installationId(), 2003);
        View root = openLibrary("Tides and the Moon");
        server.holdPagesAfter(1);
        label(root, "Tides and the Moon").performClick();
        FileStore files = App.getSdkConfig().getFileStore();
        assertTrue(AppTestSupport.waitFor(() -> pagesDownloaded(2003) == 1, 30000));
        // Ownership is revoked while pages are held, so the rest of the download runs without
        // access. The version must then drop back to NOT_DOWNLOADED with every page, the data file
        // and the index archive deleted.
        server.revokeOwnership(installationId(), 2003);
        server.releasePages();
        assertTrue(AppTestSupport.waitFor(() -> state(2003) == Version.VersionState.NOT_DOWNLOADED
                && !files.getDataFile(1002, 2003).exists(), 30000));
        for (long page = 20031; page <= 20033; page++) {
            assertFalse(files.getPageFile(1002, page).exists());
        }
        assertFalse(files.getIndexArchive(1002, 2003).exists());
    }

    @Test
    public void downloadWithoutNetworkWaitsToBeResumed() throws Exception {
        server.grantOwnership(installationId(), 2003);
        DocumentInfoActivity info = openInfo("Tides and the Moon");
        // Port 1 on the loopback address takes no connections, so the download stalls. The real
        // base URL is restored before the resume button is clicked.
        App.getSdkConfig().getServerConfig().setBaseUrl("http://127.0.0.1:1/");
        info.findViewById(R.id.btnDownload).performClick();
        assertTrue(AppTestSupport.waitFor(() -> info.findViewById(R.id.btnDelete).isShown(), 30000));
        assertTrue(App.getSdkCache().getVersion(2003).isDownloading());
        App.getSdkConfig().getServerConfig().setBaseUrl(server.getBaseUrl());
        info.findViewById(R.id.btnDelete).performClick();
        assertTrue(AppTestSupport.waitFor(() -> state(2003) == Version.VersionState.DOWNLOADED, 30000));
    }

    /**
     * The server grants and revokes ownership by this id, and DocumentInfoTest uses it too.
     */
    static String installationId() {
        return App.getSdkConfig().getSession().getAuth().getInstallationId();
    }

    static int pagesDownloaded(long versionId) {
        return App.getSdkCache().getVersion(versionId).getPagesDownloaded();
    }

    static Version.VersionState state(long versionId) {
        return App.getSdkCache().getVersion(versionId).getState();
    }

    /**
     * Builds a fresh library and waits up to 20 s for the title. The wait's result is not
     * asserted, so callers find a missing title only when they look up its row.
     */
    static View openLibrary(String title) throws InterruptedException {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        View root = library.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains(title), 20000);
        return root;
    }

    /**
     * Starts like openLibrary, then clicks the row's info view and builds the DocumentInfoActivity
     * from the intent Robolectric recorded.
     */
    static DocumentInfoActivity openInfo(String title) throws InterruptedException {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        View root = library.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains(title), 20000);
        row(root, title).findViewById(R.id.info).performClick();
        Intent intent = Shadows.shadowOf(library).getNextStartedActivity();
        return Robolectric.buildActivity(DocumentInfoActivity.class, intent).setup().get();
    }

    /** The primary label (download, trial, cancel) of the library row titled so. */
    static View label(View root, String title) {
        return row(root, title).findViewById(R.id.label);
    }

    /**
     * Climbs from the title's text view until a view contains an R.id.info child, which marks the
     * row.
     */
    private static View row(View root, String title) {
        View view = find(root, title);
        while (view.findViewById(R.id.info) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string, or null. Unlike LibraryStartTest.find, it also looks inside hidden views.
     */
    static View find(View view, String text) {
        // contentEquals compares the string with any CharSequence, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
