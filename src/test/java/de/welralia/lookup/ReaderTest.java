/*
 * Each test starts a local content server, downloads a version with ReaderTestSupport, and drives
 * ReaderActivity, ReadModeActivity or LibraryActivity under Robolectric. It then checks the shown
 * texts, page data, dialogs, cached state and uploaded statistics. Pager items are zero-based,
 * while page labels and the stored last-seen page are one-based, so item 2 shows "3 / 4". A
 * version downloaded without ownership is a trial that holds only some document pages, so its
 * pager items and its document pages differ. JUnit runs setup before each test and teardown after
 * it, so each test gets its own server.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReadModeActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.fragment.PurchaseFragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import unnamed.StreamCipher;

/** Reading pages of a downloaded version: owned and trial, read mode, and the reading statistics. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * The content server that this test's downloads, ownership grants and statistics uploads talk
     * to; a new one is started before each test.
     */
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
    public void readsPagesAndReopensAtTheLastSeenPage() throws Exception {
        // Ownership is granted before the download, so the reader gets every page, as the "1 / 4"
        // counter confirms.
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        List<String> texts = ReaderTestSupport.texts(reader);
        assertTrue(texts.toString(), texts.contains("Gardening, 2nd edition 2024") && texts.contains("1 / 4")
                && texts.contains("Page 1"));
        PDFFragment page = reader.get().getCurrentFragment();
        // Word index 4 is "Soil" on the first page; the same index reads "Planting" after the
        // switch below, which shows the fragment really changed pages.
        assertEquals("Soil", page.getPageData().getWords().get(4).getWord());
        // A non-zero width shows the page was laid out; the decipher test below expects exactly 0
        // when there is no page data.
        assertEquals(420f, page.getPdfView().getPageWidth(), 0.01f);

        ((ViewPager) reader.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Switching items loads the new page asynchronously, so its data must be awaited before
        // its words are read.
        ReaderTestSupport.waitForPage(reader);
        assertEquals("Planting", reader.get().getCurrentFragment().getPageData().getWords().get(4).getWord());
        // Item 2 is zero-based; the cache stores the one-based page 3.
        assertEquals(3, App.getSdkCache().getLastSeenPage(2002));
        // The activity is destroyed before restarting, so the position can only come back from the
        // cache, not from this instance.
        reader.pause().stop().destroy();

        ActivityController<ReaderActivity> again = ReaderTestSupport.startReader(2002);
        // Started again without a page extra, the reader restores stored page 3 as item 2.
        assertEquals(2, ReaderTestSupport.currentItem(again));
        assertTrue(ReaderTestSupport.texts(again).contains("3 / 4"));
    }

    @Test
    public void trialPagesMapToDocumentPagesBothWays() throws Exception {
        // Without ownership this download is the trial, which has two pages.
        ReaderTestSupport.download(server, 2002, false);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        assertTrue(ReaderTestSupport.texts(reader).containsAll(List.of("Gardening (Trial)", "1 / 2")));

        // document page 3 is the trial's second page, and the second page shows document page 3
        ReaderTestSupport.chooseContents(reader, "Planting");
        assertEquals(1, ReaderTestSupport.currentItem(reader));
        // getVersionCode gives the zero-based document page: 2 for document page 3, while the
        // pager sits on trial item 1.
        assertEquals(2, reader.get().getVersionCode());
        ReaderTestSupport.waitForPage(reader);
        assertEquals("Planting", reader.get().getCurrentFragment().getPageData().getWords().get(4).getWord());
        // The label names the document page, while the counter counts trial pages.
        assertTrue(ReaderTestSupport.texts(reader).containsAll(List.of("Page 3", "2 / 2")));
    }

    @Test
    public void linksLeadToTrialPagesOnlyAndAShopTrialOffersBuying() throws Exception {
        ReaderTestSupport.download(server, 2002, false);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        // page 1's heading leads to page 2, which the trial lacks
        ReaderTestSupport.tapWord(reader, "Soil");
        // The link target is outside the trial, so the pager stays on item 0 and a notice dialog
        // shows instead.
        assertEquals(0, ReaderTestSupport.currentItem(reader));
        List<String> dialog = ReaderTestSupport.closeDialog();
        assertTrue(dialog.toString(), dialog.contains("This page is not available in this version."));
        // Version 2002's notice offers no Buy button, unlike the shop version 2004 below.
        assertFalse(dialog.contains("Buy"));
        // page 3's running title leads to page 1
        ((ViewPager) reader.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        ReaderTestSupport.waitForPage(reader);
        ReaderTestSupport.tapWord(reader, "Gardening");
        // Item 1 is document page 3; its link to page 1 lands on item 0, so links map document
        // pages back to trial items.
        assertEquals(0, ReaderTestSupport.currentItem(reader));
        reader.pause().stop().destroy();

        ReaderTestSupport.download(server, 2004, false);
        ActivityController<ReaderActivity> shop = ReaderTestSupport.startReader(2004);
        // Version 2004 is a shop document, so its toolbar shows the purchase button even as a
        // trial.
        assertEquals(View.VISIBLE, shop.get().findViewById(R.id.toolbar_reader_button_purchase).getVisibility());
        ReaderTestSupport.tapWord(shop, "Flour");
        View premium = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = AppTestSupport.texts(premium);
        assertTrue(texts.toString(), texts.contains("This page is available in the full version."));
        clickText(premium, "Buy");
        // A condition that never holds makes this a fixed pause, giving the purchase fragment time
        // to be added before it is looked up by tag.
        AppTestSupport.waitFor(() -> false, 300);
        assertNotNull(shop.get().getSupportFragmentManager().findFragmentByTag(PurchaseFragment.TAG));
    }

    /**
     * Walks the view tree depth-first and clicks every TextView whose text equals the string, not
     * only the first; with no match nothing is clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void aPageThatFailsToDecipherGivesNoPage() throws Exception {
        ReaderTestSupport.download(server, 2003, true);
        File file = App.getSdkConfig().getFileStore().getPageFile(1002, 20031);
        // Encrypts the stored page file's current bytes once more with a different key, so it no
        // longer deciphers to page data and the page store returns null.
        Files.write(file.toPath(), StreamCipher.encrypt(new ByteArrayInputStream(Files.readAllBytes(file.toPath())), 2, "another key", 20031));
        assertNull(App.getPageStore().getPageData(2003, 0));

        Intent intent = new Intent(App.getAppContext(), ReaderActivity.class).putExtra("EXTRA_VERSION_ID", 2003L);
        // Built directly rather than through startReader, because startReader waits for page data
        // that this page never gets.
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        AppTestSupport.waitFor(() -> false, 1000);
        PDFFragment page = reader.get().getCurrentFragment();
        assertNull(page.getPageData());
        // Compared with zero tolerance: without page data the page gets no width.
        assertEquals(0f, page.getPdfView().getPageWidth(), 0f);
        ((ViewPager) reader.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        ReaderTestSupport.waitForPage(reader);
        // The next page was left alone and renders at its usual width, so one failing page does
        // not block the others.
        assertEquals(420f, reader.get().getCurrentFragment().getPdfView().getPageWidth(), 0.01f);
    }

    @Test
    public void readModeShowsThePageAsText() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        Intent intent = new Intent(App.getAppContext(), ReadModeActivity.class)
                .putExtra("EXTRA_VERSION_ID", 2002L).putExtra("EXTRA_PAGE_NUMBER", 1);
        ActivityController<ReadModeActivity> readMode = Robolectric.buildActivity(ReadModeActivity.class, intent).setup();
        WebView web = readMode.get().findViewById(R.id.web_view);
        // The shadow records the last loadDataWithBaseURL call and stays null until read mode
        // loads its HTML.
        AppTestSupport.waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null, 30000);
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Watering Water in the early morning"));
    }

    @Test
    public void readingTimeAndFollowedLinksReachTheServer() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        // Stays on the first page for more than a second before leaving it.
        AppTestSupport.waitFor(() -> false, 1100);
        ((ViewPager) reader.get().findViewById(R.id.view_pager)).setCurrentItem(3);
        ReaderTestSupport.waitForPage(reader);
        // "Mulch" on the fourth page is an external link, so the tap starts a view intent instead
        // of moving the pager.
        ReaderTestSupport.tapWord(reader, "Mulch");
        Intent browser = Shadows.shadowOf(reader.get()).getNextStartedActivity();
        assertEquals("https://example.org/mulch", browser.getDataString());
        reader.pause().stop();
        // The logs are awaited in the local action-log store only after the reader is paused and
        // stopped.
        AppTestSupport.waitFor(() -> App.getSdkConfig().getActionLogStore().getAll().size() >= 4, 30000);

        // Starting the library is what sends the stored logs here; the server keeps each upload as
        // a JSON array string.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        AppTestSupport.waitFor(() -> !server.getStatistics().isEmpty(), 30000);
        List<String> entries = new ArrayList<>();
        for (String upload : server.getStatistics()) {
            for (JsonElement element : JsonParser.parseString(upload).getAsJsonArray()) {
                JsonObject log = element.getAsJsonObject();
                // Each log becomes "type:param1", plus ":param2" when present; type 3 with params
                // 2002 and 4, for example, becomes "3:2002:4".
                entries.add(log.get("type").getAsInt() + ":" + log.get("param1").getAsString()
                        + (log.has("param2") ? ":" + log.get("param2").getAsString() : ""));
            }
        }
        assertTrue(entries.toString(), entries.containsAll(List.of("1:2002", "3:2002:1", "5:2002:4", "3:2002:4")));
        // The pager jumped from item 0 straight to item 3, so pages 2 and 3 were never shown and
        // no type-3 entry may name them.
        assertFalse(entries.toString(), entries.contains("3:2002:2") || entries.contains("3:2002:3"));
    }
}
