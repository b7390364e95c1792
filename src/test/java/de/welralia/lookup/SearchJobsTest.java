/*
 * Each test downloads version 2002 with openReader, owned or as a trial, then uses the search
 * dialog opened from the reader's toolbar. It checks the dialog's texts, the search report from
 * App.getSdkReport(), and what the reader or a started activity does with a hit. search() opens
 * the dialog on its first call and keeps its decor view in a field, so later queries in the same
 * test reuse the same dialog, scope spinner and query box. Result page numbers are one-based,
 * while the reader's getVersionCode and getFragment are zero-based, hence the +1 and -1
 * conversions. ShareJobsTest reuses the static openReader.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvotra.mylbw.model.SearchQuery;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.fragment.search.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.ContentServer;

/**
 * Full-text search from the reader's search button: in the version read, on the desk and in the library.
 * The second edition of "Gardening Basics" (version 2002) has four pages; pages 1 and 3 are its trial.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private static final long VERSION = 2002;
    /**
     * Positions in the scope spinner, passed to setSelection; their order must match the spinner's
     * entries.
     */
    private static final int IN_VERSION = 0, ON_DESK = 1, IN_LIBRARY = 2;

    private ContentServer server;
    /**
     * The reader opened by openReader(boolean) at the start of each test.
     */
    private ReaderActivity reader;
    /**
     * The search dialog's decor view; null until the first search() call opens the dialog, then
     * reused.
     */
    private View search;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void hitOpensTheReaderAtItsPageHighlightedAndSteps() throws Exception {
        openReader(true);
        search(IN_VERSION, "soil");
        // Only the end of the summary is fixed; the hit count before " hits" is not checked.
        assertTrue(AppTestSupport.texts(search).toString(), String.join("\n", AppTestSupport.texts(search)).contains(" hits on 4 pages"));
        List<Integer> pages = new ArrayList<>();
        // Page numbers come from the report, so the next and previous steps below follow the
        // report's result order.
        for (unnamed.SearchResult result : App.getSdkReport().current().getResult()) {
            pages.add(result.getPageNumber());
        }

        ListView results = search.findViewById(R.id.result_list);
        // Tapping the first result opens its page in the reader; the highlights are set
        // asynchronously, hence the wait.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(AppTestSupport.waitFor(() -> highlights(pages.get(0)).contains("soil"), 30000));
        // A result's one-based page equals the reader's zero-based page plus one.
        assertEquals(pages.get(0).intValue(), reader.getVersionCode() + 1);
        List<String> bar = AppTestSupport.texts(reader.getWindow().getDecorView());
        // The bar counts result pages: the first of four.
        assertTrue(bar.toString(), bar.contains("1 of 4"));

        // Next moves to the second result's page, and previous returns to the first; each waits
        // because the page change is asynchronous.
        reader.getWindow().getDecorView().findViewById(R.id.version_search_next).performClick();
        assertTrue(AppTestSupport.waitFor(() -> reader.getVersionCode() + 1 == pages.get(1), 30000));
        assertTrue(AppTestSupport.waitFor(() -> highlights(pages.get(1)).contains("soil"), 30000));
        reader.getWindow().getDecorView().findViewById(R.id.version_search_previous).performClick();
        assertTrue(AppTestSupport.waitFor(() -> reader.getVersionCode() + 1 == pages.get(0), 30000));
    }

    @Test
    public void queryWithoutHitSaysSoAndOffersTheWebSearch() throws Exception {
        openReader(true);
        search(IN_VERSION, "volcano");
        // The no-results message is a string resource of the app, so the comparison uses
        // getString.
        assertTrue(AppTestSupport.texts(search).contains(reader.getString(R.string.search_no_results)));

        search.findViewById(R.id.web_search_button).performClick();
        Intent web = Shadows.shadowOf(reader).getNextStartedActivity();
        // The web search URL is the resource template filled with the query as typed.
        assertEquals(reader.getString(R.string.web_search_url, "volcano"), web.getDataString());
    }

    @Test
    public void webSearchGetsTheQueryWithItsOperators() throws Exception {
        openReader(true);
        search(IN_VERSION, "+volcano +lava");
        search.findViewById(R.id.web_search_button).performClick();
        Intent web = Shadows.shadowOf(reader).getNextStartedActivity();
        // getQueryParameter decodes the value, so equality shows the plus signs and the space
        // survived the URL encoding.
        assertEquals("+volcano +lava", web.getData().getQueryParameter("q"));
    }

    @Test
    public void germanInflectionIsFoundByItsStemOnTheDesk() throws Exception {
        openReader(true);
        // Putting the version on the desk makes it part of the desk scope.
        App.getDownloads().addToDesk(VERSION);
        search(ON_DESK, "Mulchen");
        assertEquals(SearchQuery.Target.DESKTOP, App.getSdkReport().current().getQuery().getTarget());
        assertEquals(1, App.getSdkReport().current().getResult().size());
        // "Mulchen" gives a single result, on page 4, where the version's text has a form of
        // "mulch".
        assertEquals(4, App.getSdkReport().current().getResult().get(0).getPageNumber());
    }

    @Test
    public void trialHitsShowTrialPagesAndOneOutsideTheTrialDoesNotOpen() throws Exception {
        openReader(false);
        search(IN_VERSION, "young");
        // In the trial the label counts trial pages, so "Page 2" is the trial's second page,
        // document page 3.
        assertTrue(AppTestSupport.texts(search).toString(), String.join("\n", AppTestSupport.texts(search)).contains("Page 2, 1 hits"));

        // The library scope reports page 4, which the trial lacks.
        search(IN_LIBRARY, "mulch");
        assertTrue(String.join("\n", AppTestSupport.texts(search)).contains("Page 4, 3 hits"));
        Dialog searchDialog = ShadowDialog.getLatestDialog();
        ListView results = search.findViewById(R.id.result_list);
        results.performItemClick(results.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> false, 500);
        // Opening that hit is refused: the search dialog stays open, an error dialog on top says
        // there are no read rights, and the reader stays on item 0.
        assertTrue(searchDialog.isShowing());
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(reader.getString(R.string.no_read_rights_error_message)));
        assertEquals(0, reader.getVersionCode());
    }

    @Test
    public void historyKeepsOneEntryPerQuery() throws Exception {
        openReader(true);
        search(IN_VERSION, "water");
        EditText query = search.findViewById(R.id.search_query);
        // Focusing the query box brings up the history list.
        query.requestFocus();
        ListView history = search.findViewById(R.id.history_list);
        assertEquals(1, history.getAdapter().getCount());
        // Picking the history entry runs the same query again.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkReport().current().isFinished(), 30000));

        List<SearchQuery> queries = App.getSdkReport().queries();
        // Running the query again adds no second entry.
        assertEquals(1, queries.size());
        assertEquals("water", queries.get(0).getQueryString());
    }

    @Test
    public void librarySearchOfflineSaysSo() throws Exception {
        openReader(true);
        ConnectivityManager connectivity = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the library scope shows a message instead of searching.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        search(IN_LIBRARY, "soil");
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(reader.getString(R.string.search_library_no_network)));
        // No search was started, so the report has no current search.
        assertNull(App.getSdkReport().current());
    }

    private void openReader(boolean own) throws Exception {
        reader = openReader(server, VERSION, own);
    }

    /** Downloads a version, owned or as its trial, and opens it in the reader at its first page. */
    static ReaderActivity openReader(ContentServer server, long versionId, boolean own) throws Exception {
        // Ownership must be granted before the library syncs, so that the version arrives as
        // owned.
        if (own) {
            server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), versionId);
        }
        // Starting the library runs the sync that makes the version known to the cache.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Waits until the version is known and in the expected state: owned, or open for trial
        // reading.
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(versionId) != null
                && (own ? App.getSdkCache().getVersion(versionId).isOwner() : App.getSdkCache().getVersion(versionId).isTrialReading()), 20000));
        // Owned versions are downloaded through the SDK cache, and trials through the app's
        // download manager.
        if (own) {
            App.getSdkCache().startDownload(versionId);
        } else {
            App.getDownloads().startDownload(versionId);
        }
        assertTrue(AppTestSupport.waitFor(() -> App.getSdkCache().getVersion(versionId).isDownloaded(), 60000));
        Intent intent = new Intent(library, ReaderActivity.class).putExtra("EXTRA_VERSION_ID", versionId).putExtra("EXTRA_PAGE_NUMBER", 1);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        // A fixed pause lets the reader load its first page before the caller uses it.
        AppTestSupport.waitFor(() -> false, 500);
        return reader;
    }

    /** Opens the search from the reader's button (once), chooses the scope and submits the query. */
    private void search(int scope, String text) throws InterruptedException {
        if (search == null) {
            reader.findViewById(R.id.toolbar_reader_button_search).performClick();
            AppTestSupport.waitFor(() -> false, 200);
            SearchFragment fragment = (SearchFragment) reader.getSupportFragmentManager().findFragmentByTag("SearchFragment");
            search = fragment.getDialog().getWindow().getDecorView();
        }
        ((Spinner) search.findViewById(R.id.scope_spinner)).setSelection(scope);
        // Runs the spinner's pending selection callback so the scope applies before the query is
        // submitted.
        ShadowLooper.idleMainLooper();
        EditText query = search.findViewById(R.id.search_query);
        query.setText(text);
        // Submits the query as the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // current() stays null when no search starts, as in the offline test, so the wait ends in
        // that case too instead of timing out.
        AppTestSupport.waitFor(() -> App.getSdkReport().current() == null || App.getSdkReport().current().isFinished(), 30000);
        // the results reach the screen through the main thread
        AppTestSupport.waitFor(() -> false, 300);
    }

    /** The words highlighted on the page (counted from one) of the reader. */
    private List<String> highlights(int page) {
        List<String> words = new ArrayList<>();
        // getFragment takes a zero-based index; a null fragment leaves the list empty.
        PDFFragment fragment = reader.getFragment(page - 1);
        // searchHighlights is a private field of PdfView read by reflection; it may be null before
        // any search.
        List<Word> highlighted = fragment == null ? null : ReflectionHelpers.getField(fragment.getPdfView(), "searchHighlights");
        if (highlighted != null) {
            for (Word word : highlighted) {
                // Lowercased so that "Soil" on the page matches the query "soil".
                words.add(word.getWord().toLowerCase());
            }
        }
        return words;
    }
}
