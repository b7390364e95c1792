/*
 * Checks the library list: text search, the sort dialog's orders and switches, the grid layout,
 * and a category filter kept across starts. Rows are read from the laid-out RecyclerView children,
 * ordered by screen position and reduced to known titles. This lets one helper serve list mode,
 * grid mode and category headers. Three documents show by default, and granting version 2003 adds
 * a fourth.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.welralia.lookup.ui.activity.LibraryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

/** J2: the library lists its documents, filtered by text and category, in the chosen order. */
@RunWith(RobolectricTestRunner.class)
public class LibraryBrowseTest {
    /**
     * Every document title and category name the tests expect; texts outside this list, such as
     * labels, are ignored when reading rows.
     */
    private static final List<String> ROWS = Arrays.asList("Gardening Basics", "Tides and the Moon", "Bread at Home",
            "Knots for Sailors", "Home and Garden", "Science", "Cooking", "Outdoors");
    private ContentServer server;
    private View root;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void browsesByTextAndSortOrder() throws Exception {
        open(3);

        ((EditText) root.findViewById(R.id.library_search)).setText("bread");
        assertTrue(AppTestSupport.waitFor(() -> rows().equals(Arrays.asList("Bread at Home")), 30000));
        ((EditText) root.findViewById(R.id.library_search)).setText("");
        // Descending by title gives Knots, Gardening, Bread.
        sort("Title", true, false);

        assertEquals(Arrays.asList("Knots for Sailors", "Gardening Basics", "Bread at Home"), rows());

        // In grid mode the first cell must be laid out with the image above the title and the
        // action within the cell's width.
        root.findViewById(R.id.library_mode_grid).performClick();
        AppTestSupport.waitFor(() -> false, 300);
        View cell = ((ViewGroup) root.findViewById(R.id.library_recycler)).getChildAt(0);
        View title = cell.findViewById(R.id.title);
        assertTrue(title.getWidth() > 0 && cell.findViewById(R.id.image).getBottom() <= title.getTop()
                && cell.findViewById(R.id.action).getRight() <= cell.getWidth());
    }

    @Test
    public void sortOrders() throws Exception {
        server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), 2003);
        open(4);

        assertEquals(Arrays.asList("Gardening Basics", "Tides and the Moon", "Bread at Home", "Knots for Sailors"), rows());
        // Ascending by title is plain alphabetical order.
        sort("Title", false, false);
        assertEquals(Arrays.asList("Bread at Home", "Gardening Basics", "Knots for Sailors", "Tides and the Moon"), rows());
        // The owned Tides and the Moon moves to the top.
        sort("Owned and downloaded first", false, false);
        assertEquals(Arrays.asList("Tides and the Moon", "Bread at Home", "Gardening Basics", "Knots for Sailors"), rows());
        // With categories on, each header is followed by its documents, so Bread at Home appears
        // twice: under Home and Garden and under Cooking.
        sort("Default", false, true);
        assertEquals(Arrays.asList("Home and Garden", "Gardening Basics", "Bread at Home", "Science", "Tides and the Moon",
                "Cooking", "Bread at Home", "Outdoors", "Knots for Sailors"), rows());
    }

    @Test
    public void categoryFilterIsKeptForTheNextStart() throws Exception {
        LibraryActivity library = open(3);
        library.findViewById(R.id.library_filter).performClick();
        ListView categories = library.findViewById(R.id.category_list);
        assertTrue(categories.isShown());
        // Item 3 of the category list is Cooking, whose only document is Bread at Home. The chosen
        // name also becomes the title text.
        Shadows.shadowOf(categories).performItemClick(3);

        assertTrue(AppTestSupport.waitFor(() -> rows().equals(Arrays.asList("Bread at Home")), 30000));
        assertEquals("Cooking", ((TextView) library.findViewById(R.id.title_view)).getText().toString());
        // A freshly built activity must restore the same filter; root is switched so rows() reads
        // the new screen.
        LibraryActivity next = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        root = next.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> rows().equals(Arrays.asList("Bread at Home")), 30000));
        assertEquals("Cooking", ((TextView) next.findViewById(R.id.title_view)).getText().toString());
    }

    private LibraryActivity open(int documents) throws InterruptedException {
        // root is set before the wait because rows() reads it.
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        root = library.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> rows().size() == documents, 30000));
        return library;
    }

    /** Chooses the order in the sort dialog, sets its two switches and closes it. */
    private void sort(String order, boolean descending, boolean categories) throws InterruptedException {
        // Opens the dialog and waits until it shows, then picks the order by its visible text.
        root.findViewById(R.id.library_sort).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LibraryStartTest.click(dialog.getWindow().getDecorView(), order);
        android.widget.Switch descendingSwitch = dialog.findViewById(R.id.sort_descending);
        // Each switch is clicked only when its state differs, since a click flips it. The 500 ms
        // pause after OK lets the list re-sort.
        if (descendingSwitch.isChecked() != descending) {
            descendingSwitch.performClick();
        }
        android.widget.Switch categoriesSwitch = dialog.findViewById(R.id.sort_show_categories);
        if (categoriesSwitch.isChecked() != categories) {
            categoriesSwitch.performClick();
        }
        dialog.findViewById(R.id.sort_ok).performClick();
        AppTestSupport.waitFor(() -> false, 500);
    }

    /** The titles of the library's rows (documents and category headers) in their order on the screen. */
    private List<String> rows() {
        ViewGroup list = root.findViewById(R.id.library_recycler);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            children.add(list.getChildAt(i));
        }
        // Sorting by top and then left reads grid cells row by row, left to right, because child
        // order need not match the screen.
        children.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        List<String> rows = new ArrayList<>();
        for (View child : children) {
            for (String text : AppTestSupport.texts(child)) {
                // A row with several known texts adds each of them, in view order.
                if (ROWS.contains(text)) {
                    rows.add(text);
                }
            }
        }
        return rows;
    }
}
