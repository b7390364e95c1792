/*
 * Each test starts the content server and the library, waits for the shop document's row, and then
 * works with views in that row found by rowView. Print ordering shows a chooser for a document
 * with several versions and a priced print dialog for the shop document, which leads to a browser
 * intent. Buying checks the product list, the billing status text and a purchase set by the test,
 * which is stored as a receipt only after the server grants ownership.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.ui.activity.LibraryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;
import unnamed.BillingClient;
import unnamed.PurchaseStorage;

/** Ordering a printed copy and buying a document, both from the library's row of a shop document. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Title of the shop document, used to find its library row.
     */
    private static final String SHOP_DOCUMENT = "Bread at Home";

    private ContentServer server;
    private LibraryActivity library;
    /**
     * The library's decor view, searched by rowView and for texts.
     */
    private View root;

    @Before
    public void openLibrary() throws Exception {
        server = AppTestSupport.startServer();
        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        root = library.getWindow().getDecorView();
        // The row appears only after the catalog sync, hence the wait.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains(SHOP_DOCUMENT), 20000));
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void printOrderOpensTheLandingPage() throws Exception {
        // A browser activity with a filter for http VIEW intents, so the order link has an
        // activity to resolve to.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        Shadows.shadowOf(library.getPackageManager()).addActivityIfNotPresent(browser);
        Shadows.shadowOf(library.getPackageManager()).addIntentFilterForActivity(browser, web);

        // a document whose versions all go to the print shop offers them in a chooser with print buttons
        rowView(root, "Gardening Basics", R.id.action).performClick();
        RecyclerView chooser = ShadowDialog.getLatestDialog().findViewById(R.id.list_localizations);
        // Two entries in the chooser, and the first one's info view must be shown.
        assertTrue(AppTestSupport.waitFor(() -> chooser.getChildCount() == 2
                && chooser.getChildAt(0).findViewById(R.id.info).isShown(), 30000));

        rowView(root, SHOP_DOCUMENT, R.id.action).performClick();
        Dialog print = ShadowDialog.getLatestDialog();
        View dialogRoot = print.getWindow().getDecorView();
        // The price appears once the dialog has fetched it.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(dialogRoot).contains("Price: EUR 5.26"), 30000));
        dialogRoot.findViewById(R.id.print_shop_buy).performClick();

        // Buying closes the dialog and then starts a view intent for the order page.
        assertTrue(AppTestSupport.waitFor(() -> !print.isShowing(), 30000));
        Intent browse = Shadows.shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString(), browse.getDataString().startsWith(server.getBaseUrl() + "srv/m4/printshop/2004/order/"));
    }

    @Test
    public void printPriceErrorClosesTheDialog() throws Exception {
        // Stopping the server first makes the price request fail.
        server.stop();
        rowView(root, SHOP_DOCUMENT, R.id.action).performClick();
        Dialog print = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.waitFor(() -> !print.isShowing(), 30000));
        Dialog error = ShadowDialog.getLatestDialog();
        // A different dialog, the error, is showing after the print dialog closes.
        assertTrue(error != print && error.isShowing());
    }

    @Test
    public void buyingShowsTheProductsAndThatBillingIsUnavailable() throws Exception {
        rowView(root, SHOP_DOCUMENT, R.id.label2).performClick();
        View purchase = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView status = purchase.findViewById(R.id.statusText);
        assertTrue(AppTestSupport.waitFor(() -> status.getVisibility() == View.VISIBLE, 30000));
        // The status text is the billing-unavailable message from the app's resources.
        assertEquals(library.getString(R.string.message_billing_unavailable), status.getText().toString());
        ListView products = purchase.findViewById(R.id.productList);
        assertTrue(AppTestSupport.waitFor(() -> products.getAdapter().getCount() == 2, 30000));
        // Both products load, yet the list stays hidden while billing is unavailable.
        assertEquals(View.GONE, products.getVisibility());
    }

    @Test
    public void purchaseSetByTheTestIsVerifiedOnlyWhenOwned() throws Exception {
        // Reads the stored purchase receipts.
        PurchaseStorage receipts = new PurchaseStorage(App.getSdkConfig());
        rowView(root, SHOP_DOCUMENT, R.id.label2).performClick();
        // A fixed pause lets the purchase dialog finish loading.
        AppTestSupport.waitFor(() -> false, 2000);

        App.getSyncService().setPurchaseForTest(BillingClient.ITEM_TYPE_INAPP, "bread_at_home_2024", "9001:3");
        AppTestSupport.waitFor(() -> false, 3000);
        // The server has not granted ownership yet, so no receipt is stored for this purchase.
        assertTrue(receipts.getAll().isEmpty());

        server.grantOwnership(App.getSdkConfig().getSession().getAuth().getInstallationId(), 2004);
        // The same purchase again after the grant; now a receipt with its order id is stored.
        String orderId = App.getSyncService().setPurchaseForTest(BillingClient.ITEM_TYPE_INAPP, "bread_at_home_2024", "9001:3")
                .getOrderId();
        assertTrue(AppTestSupport.waitFor(() -> !receipts.getAll().isEmpty(), 30000));
        assertEquals(orderId, receipts.getAll().get(0).getOrderId());
        // the verified purchase brings the library's row up to date without a pull to refresh
        assertTrue(AppTestSupport.waitFor(() -> library.getString(R.string.label_download)
                .contentEquals(((TextView) rowView(root, SHOP_DOCUMENT, R.id.label)).getText()), 30000));
    }

    /** The view with the id in the library row of the document titled so. */
    static View rowView(View root, String title, int id) {
        // Starts from the title's TextView and climbs the parents until one contains the id, so
        // the view found belongs to the nearest ancestor, the title's row, and not to another row.
        View view = find(root, title);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    private static View find(View view, String text) {
        // Depth-first in child order; the first TextView whose text equals the string is returned.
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
        // Null when no view in this subtree matches.
        return null;
    }
}
