/*
 * Tests the news feed against the local content server. Setup grants version 2002, opens the
 * library from a main intent, and waits until Bread at Home shows and the library holds exactly
 * one version. Each test then starts the news sync directly and polls the news source, the news
 * DAO or the stored last-sync time. The news screen is built by showing NewsFragment under its
 * tag. Its views and the library's news button are found by the numeric ids the code uses.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.News;

import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.fragment.NewsFragment;

import java.io.File;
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

/**
 * J22: the news feed. The access policy (RESTRICTED) hides the news button and lets the background worker
 * finish without a sync, so the sync is started as a news push starts it and NewsFragment as the library's
 * news button shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private ContentServer server;
    private ActivityController<LibraryActivity> library;

    @Before
    public void startLibrary() throws Exception {
        server = AppTestSupport.startServer();
        server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), 2002);
        library = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        View root = library.get().getWindow().getDecorView();
        // Both conditions must hold together, so the news sync starts from a library that has
        // fully loaded its single version.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Bread at Home")
                && App.getLibrary().getVersionList().size() == 1, 30000));
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void syncedNewsAreListedAndOpened() throws Exception {
        App.getNews().startSync();
        assertTrue(AppTestSupport.waitFor(() -> App.getNews().getNewsSource().size() == 1, 20000));
        News news = App.getNews().getNewsSource().getNews().get(0);
        assertEquals("New in the library", news.getTitle());
        assertFalse(news.isPosted());
        // Each synced news gets a data directory with an index.html, and the page view later loads
        // that file.
        assertTrue(new File(news.getDataDir(), "index.html").isFile());
        assertEquals(1, App.getNews().getNewsSource().getUnreadCount());

        // Under the policy the button is disabled, yet performClick still runs its listener. That
        // listener shows the licence dialog checked below.
        View newsButton = library.get().getWindow().getDecorView().findViewById(2131296341);
        assertFalse(newsButton.isEnabled());
        newsButton.performClick();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("News are available with an activated licence."));

        // The fragment gets a null argument and an empty callback. It is added by TAG so the next
        // line can find it.
        NewsFragment.newInstance(null, () -> { }).show(library.get().getSupportFragmentManager(), NewsFragment.TAG);
        View view = library.get().getSupportFragmentManager().findFragmentByTag(NewsFragment.TAG).getView();
        RecyclerView list = view.findViewById(2131296666);
        // The wait's result is not asserted. If the item never binds, the contains check on the
        // list's texts below fails instead.
        AppTestSupport.waitFor(() -> list.getChildCount() == 1, 30000);
        List<String> texts = AppTestSupport.texts(list);
        assertTrue(texts.toString(), texts.contains("New in the library"));

        list.getChildAt(0).performClick();
        WebView page = view.findViewById(2131296668);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("file:///" + news.getDataDir().getAbsolutePath() + "/index.html", Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(AppTestSupport.texts(view).contains("New in the library"));
        // Under RESTRICTED the news may be read but not marked as opened.
        assertEquals(1, App.getNews().getNewsSource().getUnreadCount());
    }

    @Test
    public void newsAreFilteredToTheReadersDocumentsAndPagedByTen() throws Exception {
        // Twelve news go to every reader, and one more is limited to version 2004, which this
        // reader was not granted.
        for (int i = 1; i <= 12; i++) {
            server.addNews("Note " + i, "For every reader.");
        }
        server.addNews("For buyers of the bread book", "Only for its readers.", 2004);
        App.getNews().startSync();
        assertTrue(AppTestSupport.waitFor(() -> App.getNews().getNewsSource().size() > 0, 20000));

        // With false, the DAO returns 15 news. That count includes the 13 added here and also the
        // one limited to 2004, so filtering happens in the news source and not in storage.
        assertEquals(15, App.getSdkConfig().getNewsDao().getNews(false).size());
        List<News> shown = App.getNews().getNewsSource().getNews();
        assertEquals(10, shown.size());
        // Note 12 was added last and comes first, so the source lists the newest news first and
        // keeps only the first ten.
        assertEquals("Note 12", shown.get(0).getTitle());
        for (News news : shown) {
            assertFalse(news.getTitle(), Long.valueOf(2004).equals(news.getFilterVersion()));
        }
    }

    @Test
    public void aFinishedSyncMakesTheFeedFresh() throws Exception {
        // A fresh app has stored no news sync time, so the value reads 0 until a sync finishes.
        assertEquals(0, Preferences.getNewsLastSync());
        App.getNews().startSync();
        assertTrue(AppTestSupport.waitFor(() -> Preferences.getNewsLastSync() > 0, 20000));
        // The stored time must be within 60000 ms of now, so it is a real epoch time in
        // milliseconds set by this sync.
        assertTrue(System.currentTimeMillis() - Preferences.getNewsLastSync() < 60000);
    }
}
