/*
 * Tests navigation inside downloaded version 2002. Each test downloads the version through
 * ReaderTestSupport, opens the reader and checks the pager's current item after each move. choose
 * completes the start-for-result round trip by hand: it builds the screen the reader asked for,
 * clicks a list item, and passes that screen's result code and intent back to the reader.
 * historyButtons finds the back and forward buttons by walking the view tree.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationSimpleActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;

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
import org.robolectric.shadows.ShadowActivity;

import server.ContentServer;

/** Moving through a version: contents, links, the page lists, the page slider and the history. */
@RunWith(RobolectricTestRunner.class)
public class ReaderNavigationTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Starts the screen the reader asked for, lets it finish through the click and hands its result back. */
    private static <T extends Activity> void choose(ActivityController<ReaderActivity> reader, Class<T> screen,
                                                    int listId, int position) throws InterruptedException {
        // Takes the activity the reader last started for a result; there must be one, or started
        // is null.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(reader.get()).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started.intent).setup();
        // A fixed 500 ms pause lets the list fill its children before one is clicked.
        AppTestSupport.waitFor(() -> false, 500);
        AbsListView list = controller.get().findViewById(listId);
        // The position is passed as both the item position and the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(controller.get().isFinishing());
        // receiveResult delivers the result to the reader as onActivityResult would, using the
        // original request intent.
        Shadows.shadowOf(reader.get()).receiveResult(started.intent, Shadows.shadowOf(controller.get()).getResultCode(),
                Shadows.shadowOf(controller.get()).getResultIntent());
        ReaderTestSupport.waitForPage(reader);
    }

    @Test
    public void contentsLinksThumbnailsAndBookmarksLeadToTheirPages() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        PDFFragment page = reader.get().getCurrentFragment();
        // Expanding the bookmark first shows the full icon, and clicking that opens the note
        // dialog under the tag PDFFragment.
        page.getBookmarkView().findViewById(R.id.bookmark_icon_collapsed).performClick();
        page.getBookmarkView().findViewById(R.id.bookmark_icon).performClick();
        AppTestSupport.waitFor(() -> page.getChildFragmentManager().findFragmentByTag("PDFFragment") != null, 5000);
        View note = page.getChildFragmentManager().findFragmentByTag("PDFFragment").getView();
        ((EditText) note.findViewById(R.id.input_field)).setText("Sow in spring");
        note.findViewById(R.id.save_button).performClick();
        // Saving the note marks the page bookmarked, and that bookmark is what position 0 of the
        // bookmark list leads back to.
        assertTrue(page.getBookmarkView().isActivated());

        ReaderTestSupport.chooseContents(reader, "Planting");
        // The contents entry Planting leads to item 2, and the Planting word link on that page
        // leads on to item 3.
        assertEquals(2, ReaderTestSupport.currentItem(reader));
        ReaderTestSupport.waitForPage(reader);
        ReaderTestSupport.tapWord(reader, "Planting");
        assertEquals(3, ReaderTestSupport.currentItem(reader));

        reader.get().findViewById(R.id.toolbar_reader_button_administration).performClick();
        // Thumbnail position 1 leads to item 1.
        choose(reader, AdministrationActivity.class, R.id.grid_thumbnails, 1);
        assertEquals(1, ReaderTestSupport.currentItem(reader));

        reader.get().getSlidingMenu().findViewById(R.id.administration_overlay_button_other).performClick();
        // The only bookmark, saved on item 0, leads back there.
        choose(reader, AdministrationSimpleActivity.class, R.id.bookmarks_list, 0);
        assertEquals(0, ReaderTestSupport.currentItem(reader));
    }

    @Test
    public void historyGoesBackAndForward() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        ReaderTestSupport.chooseContents(reader, "Planting");
        ReaderTestSupport.waitForPage(reader);
        ReaderTestSupport.tapWord(reader, "Planting");
        assertEquals(3, ReaderTestSupport.currentItem(reader));
        // The buttons come back in view-tree order, so the back button being first depends on
        // layout order.
        List<ImageButton> buttons = historyButtons(reader.get().findViewById(android.R.id.content));
        View back = buttons.get(0);
        View forward = buttons.get(1);
        // Nothing has been gone back from yet, so forward is hidden.
        assertEquals(View.GONE, forward.getVisibility());

        back.performClick();
        // The history holds items 0, 2 and 3, so back goes 3 to 2, then 2 to 0, and hides once at
        // the start.
        assertEquals(2, ReaderTestSupport.currentItem(reader));
        back.performClick();
        assertEquals(0, ReaderTestSupport.currentItem(reader));
        assertEquals(View.GONE, back.getVisibility());
        forward.performClick();
        assertEquals(2, ReaderTestSupport.currentItem(reader));
        // After going forward from 0, there is history behind again, so back is visible.
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    private static List<ImageButton> historyButtons(View view) {
        List<ImageButton> found = new ArrayList<>();
        // The history buttons are the image buttons without an id. Pager children are skipped so
        // buttons inside pages are not counted.
        if (view instanceof ImageButton && view.getId() == View.NO_ID) {
            found.add((ImageButton) view);
        } else if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(historyButtons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void theSliderShowsThePageLabelAndMovesOnRelease() throws Exception {
        ReaderTestSupport.download(server, 2002, true);
        ActivityController<ReaderActivity> reader = ReaderTestSupport.startReader(2002);
        SeekBar slider = reader.get().findViewById(R.id.toolbar_reader_page_seek_bar);
        // Progress is zero-based and labels are one-based: progress 3 shows Page 4 and 4 / 4 for
        // the four pages.
        slider.setProgress(3);
        assertTrue(ReaderTestSupport.texts(reader).containsAll(List.of("Page 4", "4 / 4")));
        // Moving the slider only updates the labels; the page stays until release.
        assertEquals(0, ReaderTestSupport.currentItem(reader));
        // Calling the listener's onStopTrackingTouch stands for releasing the thumb, which moves
        // the pager to item 3.
        Shadows.shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(3, ReaderTestSupport.currentItem(reader));
    }
}
