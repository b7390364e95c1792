/*
 * Checks links handled by an open library. A share link to a downloaded version starts the reader
 * at the linked page. A link to a version not yet downloaded, or one without read rights, instead
 * opens a dialog that offers the download or sends the user to the accounts screen. Setup grants
 * ownership of version 2003 before the library opens. The click and find helpers match on visible
 * text and are used by the other test classes.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.welralia.lookup.ui.activity.AccountsActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** J1: a link into the library opens the reader at its page, or says why it can't. */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartTest {
    private ContentServer server;
    private ActivityController<LibraryActivity> library;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // Ownership is granted before the library opens, so its first catalog load already lists
        // Tides and the Moon.
        server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), 2003);
        library = AppTestSupport.openLibrary("Tides and the Moon");
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void linkOpensTheReaderAtItsPage() throws Exception {
        // The version must be fully downloaded first; otherwise the link leads to the download
        // dialog covered below.
        click(library.get().getWindow().getDecorView(), "Download");
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(2003).isDownloaded(), 30000));

        // The link's fragment names version 2003 and page 2, and the started intent must carry
        // exactly these as extras. The reader then shows "2 / 3", page 2 of the version's three
        // pages.
        library.newIntent(AppTestSupport.linkIntent(server.getBaseUrl() + "srv/m4/share/page/p1#doc/2003/2"));

        Intent reader = Shadows.shadowOf(library.get()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2003, reader.getLongExtra("EXTRA_VERSION_ID", -1));
        assertEquals(2, reader.getIntExtra("EXTRA_PAGE_NUMBER", -1));
        ActivityController<ReaderActivity> opened = Robolectric.buildActivity(ReaderActivity.class, reader).setup();
        View page = opened.get().getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(page).contains("2 / 3"), 30000));
    }

    @Test
    public void linkToAVersionNotDownloadedOffersItsDownload() throws Exception {
        // The same fragment through the lookup scheme, this time without a prior download. The
        // dialog reports the failure, its Download button fetches the version, and no reader is
        // started afterwards.
        library.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lookup://open#doc/2003/2")));

        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.contains("The download failed."));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download");
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(2003).isDownloaded(), 30000));
        assertEquals(null, Shadows.shadowOf(library.get()).getNextStartedActivity());
    }

    @Test
    public void linkWithoutReadRightsSendsToTheAccounts() throws Exception {
        // Version 2002 is not owned in this setup, so the link raises the no-rights dialog. After
        // OK and a short pause, the next started activity is the accounts screen.
        library.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lookup://open#doc/2002/1")));

        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.contains("You have no right to read this version. Please log in."));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        AppTestSupport.waitFor(() -> false, 100);
        Intent next = Shadows.shadowOf(library.get()).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Waits up to 30 s for any dialog, asserts that one exists, and returns all texts in its
     * window.
     */
    private static List<String> dialogTexts() throws InterruptedException {
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return AppTestSupport.texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the visible text view with the text (a row's label or a dialog's button). */
    static void click(View root, String text) {
        View view = find(root, text);
        // The text is the failure message, so a missing button or label names itself.
        assertNotNull(text, view);
        view.performClick();
    }

    static View find(View view, String text) {
        // Only views set VISIBLE are searched, so INVISIBLE and GONE subtrees are skipped with all
        // their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
