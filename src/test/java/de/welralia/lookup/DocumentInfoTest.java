/*
 * Drives the library's document info screen under Robolectric against a local content server,
 * which is started before each test and stopped after it. Each test opens the library, reaches a
 * document's info screen through its row, and then checks several things: what the screen lists,
 * what Share sends, how the version rows and buttons behave during a download, and how categories
 * made on the device reach the server. Server state is read back over HTTP and polled. Catalog
 * syncs run in the background, so a change may arrive only with a later sync.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.ui.activity.DocumentInfoActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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

/** J4: the details of a document with its versions, its share text and its categories. */
@RunWith(RobolectricTestRunner.class)
public class DocumentInfoTest {
    /**
     * Started fresh for each test; the helpers that read category state query it.
     */
    private ContentServer server;
    /**
     * Controller of the library opened in setup. openInfo reads the intents it starts, and the
     * category test clicks through its views.
     */
    private ActivityController<LibraryActivity> library;
    /**
     * Decor view of the library window, searched for rows by their title text.
     */
    private View root;

    @Before
    public void startLibrary() throws Exception {
        server = AppTestSupport.startServer();
        library = AppTestSupport.openLibrary("Knots for Sailors");
        root = library.get().getWindow().getDecorView();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void infoShowsTheDocumentItsVersionsAndShareText() throws Exception {
        DocumentInfoActivity activity = openInfo("Gardening Basics");
        View info = activity.getWindow().getDecorView();

        // All texts of the info screen are joined into one string, which is also the failure
        // message, so a miss shows what was on screen.
        String texts = AppTestSupport.texts(info).toString();
        assertTrue(texts, texts.contains("978-3-00-000101-1"));
        // The newer edition must come first: its position in the joined text has to be lower than
        // the older one's.
        assertTrue(texts, texts.indexOf("2nd edition 2024") < texts.indexOf("1st edition 2023"));
        LibraryStartTest.click(info, "Share");
        // Share starts a chooser. Its EXTRA_INTENT holds the send intent with the real text, which
        // begins with the title on its own line and carries the description.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gardening Basics\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("A short handbook on soil"));

        // the resume button shows only for a stalled download and goes with the download's end; the
        // version rows redraw while one runs, cut to a first line shorter than the "..." put after it
        assertFalse(activity.findViewById(R.id.btnDelete).isShown());
        // Version 2003 shows in the library only after ownership is granted and a forced catalog
        // update runs, so the test waits for its title.
        server.grantOwnership(DownloadTest.installationId(), 2003);
        App.getCatalog().update(true);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Tides and the Moon"), 30000));
        // The cached version gets edition "2" and is saved through the repository before its info
        // screen opens, so the screen is built from the changed record.
        Version tides = App.getSdkCache().getVersion(2003);
        tides.setEdition("2");
        App.getSdkConfig().getVersionRepository().save(tides);
        DocumentInfoActivity tidesInfo = openInfo("Tides and the Moon");
        tidesInfo.findViewById(R.id.btnDownload).performClick();
        assertTrue(AppTestSupport.waitFor(() -> DownloadTest.state(2003) == Version.VersionState.DOWNLOADED, 30000));
        // A condition that never holds lets waitFor run out its 300 ms, a pause for the last
        // redraws after the state change.
        AppTestSupport.waitFor(() -> false, 300);
        assertFalse(tidesInfo.findViewById(R.id.btnDelete).isShown());
    }

    @Test
    public void versionsThatAreNotDownloadingOfferNoCancel() throws Exception {
        // Gardening Basics has two versions, so the schedule holds two rows. Neither is
        // downloading, so each cancel view must be GONE, not merely invisible.
        ViewGroup schedule = openInfo("Gardening Basics").findViewById(R.id.lvSchedule);
        assertEquals(2, schedule.getChildCount());
        for (int i = 0; i < schedule.getChildCount(); i++) {
            assertEquals(View.GONE, schedule.getChildAt(i).findViewById(R.id.version_item_cancel).getVisibility());
        }
    }

    @Test
    public void categoryMadeOnTheDeviceFiltersTheLibraryAndReachesTheServer() throws Exception {
        createCategory("Favourites");
        // The text is matched with escaped quotes because the category's document list sits inside
        // a quoted string in the response; [1001] is the list expected after making the category
        // on Gardening Basics.
        assertTrue(serverCategories(), serverCategoriesShow("\\\"docs\\\":[1001]", true));
        // Clicking the title opens the category list, and the new category is taken to be its last
        // item.
        library.get().findViewById(R.id.title_view).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        android.widget.ListView categories = library.get().findViewById(R.id.category_list);
        Shadows.shadowOf(categories).performItemClick(categories.getCount() - 1);
        // Filtering runs asynchronously, so the test waits for a document outside the category to
        // leave the list before checking that the one inside remains.
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(root).contains("Bread at Home"), 30000));
        assertTrue(AppTestSupport.texts(root).contains("Gardening Basics"));
    }

    @Test
    public void categoryIsRenamedThenDeletedOnTheServerToo() throws Exception {
        View dialog = createCategory("Favourites");
        // Once the server has the category, child 1 of its row starts editing the name and child 2
        // starts its deletion.
        assertTrue(serverCategoriesShow("Favourites", true));
        ((ViewGroup) categoryRow(dialog, "Favourites")).getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.categories_name)).setText("Roses");
        dialog.findViewById(R.id.categories_confirm).performClick();
        assertTrue(serverCategoriesShow("Roses", true));

        ((ViewGroup) categoryRow(dialog, "Roses")).getChildAt(2).performClick();
        // The delete prompt is answered with its negative button, after which the server must no
        // longer hold the name.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_negative).performClick();
        assertTrue(serverCategoriesShow("Roses", false));
    }

    /** Opens the categories of a document and adds a new one with the name; returns the dialog's view. */
    private View createCategory(String name) throws InterruptedException {
        // Always made on Gardening Basics. The dialog fills its list asynchronously, and the last
        // row of that list is the one that adds a new category.
        LibraryStartTest.click(openInfo("Gardening Basics").getWindow().getDecorView(), "Categories");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = dialog.findViewById(R.id.categories_list);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > 0, 30000));
        list.getChildAt(list.getChildCount() - 1).performClick();
        ((EditText) dialog.findViewById(R.id.categories_name)).setText(name);
        dialog.findViewById(R.id.categories_confirm).performClick();
        return dialog;
    }

    /**
     * Pauses 300 ms for the list to redraw, then returns the first laid-out row whose texts
     * include the name; fails with the name as message when no row matches.
     */
    private static View categoryRow(View dialog, String name) throws InterruptedException {
        RecyclerView list = dialog.findViewById(R.id.categories_list);
        AppTestSupport.waitFor(() -> false, 300);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Waits until the server's category state shows the text or not; a change made while a sync runs goes with
     * the next sync, which a pull to refresh starts.
     */
    private boolean serverCategoriesShow(String text, boolean shown) throws InterruptedException {
        // Six rounds of up to 5 s give about 30 s in all, and each miss forces a catalog update
        // that starts another sync. For example, a rename made while a sync was running shows up
        // only after the next one.
        for (int i = 0; i < 6; i++) {
            if (AppTestSupport.waitFor(() -> serverCategories().contains(text) == shown, 5000)) {
                return true;
            }
            App.getCatalog().update(true);
        }
        return false;
    }

    /** The category state the server keeps for this installation (synchro/synchronization). */
    private String serverCategories() {
        // Posts a body with timestamp 0, authorised by the session token header, and returns the
        // raw response text. An IOException becomes unchecked so the call can sit inside a waitFor
        // lambda.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + ContentServer.API
                    + "synchro/synchronization").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty(ContentServer.TOKEN_HEADER, App.getSdkConfig().getSession().getAuth().getToken());
            try (OutputStream out = connection.getOutputStream()) {
                out.write("{\"timestamp\":0}".getBytes(StandardCharsets.UTF_8));
            }
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clicks Info in the title's row, then builds the started DocumentInfoActivity by hand, since
     * Robolectric records the intent rather than launching it. A short pause follows so the screen
     * can load.
     */
    private DocumentInfoActivity openInfo(String title) throws InterruptedException {
        LibraryStartTest.click(row(root, title), "Info");
        Intent intent = Shadows.shadowOf(library.get()).getNextStartedActivity();
        DocumentInfoActivity info = Robolectric.buildActivity(DocumentInfoActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> false, 300);
        return info;
    }

    /**
     * Climbs from the text view holding the title up to the view whose parent is the RecyclerView,
     * which is the row itself; the title must be visible on screen.
     */
    static View row(View root, String title) {
        View view = LibraryStartTest.find(root, title);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
