/*
 * Drives the reader's share button and the document information screen's share button, then
 * inspects the chooser intent each one starts; the wrapped ACTION_SEND intent carries the shared
 * text. The reader tests download and open version 2002 as owned with SearchJobsTest.openReader.
 * sharePage waits until the dialog's add button shows before using it. The library row is found
 * with ShopJobsTest.rowView.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import de.welralia.lookup.ui.activity.DocumentInfoActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** Sharing a page from the reader and a document from its information screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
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
    public void pageLinkIsSharedFromTheReader() throws Exception {
        ReaderActivity reader = SearchJobsTest.openReader(server, 2002, true);
        View dialog = sharePage(reader);
        ImageView preview = dialog.findViewById(R.id.share_preview);
        // The preview is a rendered bitmap of the page.
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);

        // The add button starts a chooser; the SEND intent it offers sits in EXTRA_INTENT.
        dialog.findViewById(R.id.add_btn).performClick();
        Intent send = Shadows.shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Gardening Basics") && text.contains(server.getBaseUrl() + "srv/m4/share/page/"));
        // The link ends with the fragment for version 2002, page 1.
        assertTrue(text, text.endsWith("#doc/2002/1"));
        // Passes only the link part, from "http" onward, to AppTestSupport.linkIntent.
        AppTestSupport.linkIntent(text.substring(text.indexOf("http")));
    }

    @Test
    public void pageLinkRequestedTwiceGivesEachDialogItsLink() throws Exception {
        ReaderActivity reader = SearchJobsTest.openReader(server, 2002, true);
        View first = sharePage(reader);
        // The first dialog is closed before its link is read, so its add button must still hold
        // that dialog's own link.
        first.findViewById(R.id.close_btn).performClick();
        String firstLink = sharedText(reader, first);
        View second = sharePage(reader);
        String secondLink = sharedText(reader, second);
        // The second request brings a different link, and the first dialog kept its own link.
        assertNotEquals(firstLink, secondLink);
        assertTrue(secondLink.endsWith("#doc/2002/1"));
    }

    @Test
    public void documentInfoIsSharedAsText() throws Exception {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        View root = library.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Knots for Sailors"), 20000));
        ShopJobsTest.rowView(root, "Knots for Sailors", R.id.info).performClick();
        // Builds the information screen from the intent the library started, as the system would.
        DocumentInfoActivity info = Robolectric.buildActivity(DocumentInfoActivity.class,
                Shadows.shadowOf(library).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.ibtnShare).performClick();
        Intent send = Shadows.shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the title and the description.
        assertTrue(text, text.contains("Knots for Sailors") && text.contains("Two knots every sailor"));
    }

    /** Opens the share dialog for the reader's page and waits for its link. */
    private static View sharePage(ReaderActivity reader) throws InterruptedException {
        reader.findViewById(R.id.toolbar_reader_button_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The add button becomes visible only once the link has arrived, so waiting for it keeps
        // callers from sharing before a link exists.
        assertTrue(AppTestSupport.waitFor(() -> root.findViewById(R.id.add_btn).getVisibility() == View.VISIBLE, 30000));
        return root;
    }

    private static String sharedText(ReaderActivity reader, View dialog) {
        dialog.findViewById(R.id.add_btn).performClick();
        Intent chooser = Shadows.shadowOf(reader).getNextStartedActivity();
        // Fails the test when the add button started nothing.
        assertNotNull(chooser);
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }
}
