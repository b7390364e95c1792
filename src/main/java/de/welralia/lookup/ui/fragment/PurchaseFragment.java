/*
 * Shows a dialog with a document version's details and the products that can be bought for it, and
 * hides the product list until two pending operations settle. onCreate() resolves the version and
 * its document from the library item id. onStart() registers the billing and verification
 * listeners, asks the data store for the version's products and refreshes the status area. When
 * products arrive for the matching version id, they fill the adapter and their lowercased ids are
 * sent to the sync service's SKU-details query; a purchase update later clears the querying flag.
 * updateStatus() works out from the billing setup code, the two flags and errorMessage which of
 * the list, loading view or status text is visible.
 */
package de.welralia.lookup.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ShopProduct;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.BillingClient;
import unnamed.BillingPurchase;
import unnamed.ApiException;
import unnamed.DocumentInfoBinder;
import unnamed.ImageLoader;
import unnamed.ProductAdapter;
import unnamed.ProductEncoder;
import unnamed.ReadingPosition;
import unnamed.ReceiptHolder;
import unnamed.VerificationClient;

/**
 * Fragment for purchase. Manages loading state, errors and purchase updates of products.
 *
 */
@SuppressLint("DefaultLocale")
public class PurchaseFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = PurchaseFragment.class.getSimpleName();

    //param
    private static final String EXTRA_LIBRARY_ITEM_ID = "EXTRA_LIBRARY_ITEM_ID";

    /**
     * Both are resolved once in onCreate(). populateViews() and both listeners read them, and the
     * product callbacks compare incoming version ids against version.
     */
    private Document document;
    private Version version;

    // views
    private View retryView;
    /**
     * loadingView, productList and statusText are the three areas updateStatus() switches between,
     * and each branch there leaves exactly one of them visible.
     */
    private View loadingView;
    private ListView productList;
    private ImageView coverImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView priceText;
    private TextView dateText;
    private TextView sizeText;
    private TextView languageText;
    private TextView pagesText;
    private TextView isbnText;
    private TextView publisherText;
    private TextView versionText;
    private TextView formatText;
    private TextView ratingText;
    private TextView statusText;

    /**
     * Created in onActivityCreated(). Its product list is what queryProducts() reads and what the
     * rows below the header show.
     */
    private ProductAdapter adapter;

    //state
    private String errorMessage;
    /**
     * loading is true from requestVerification() until a products-loaded or products-failed
     * callback for this version arrives. errorMessage stays null until a products-failed callback
     * sets it; once set, it takes priority over both flags when billing setup returned 0.
     */
    private boolean loading = false;
    /**
     * Set when a SKU-details query is sent and cleared only by a purchase update. While either
     * flag is set and there is no error, the loading view is shown.
     */
    private boolean queryingProducts = false;

    /**
     * Builds the dialog with the library item id as its only argument; onCreate() reads it back with -1
     * when absent, so a missing id reaches getVersion(-1).
     */
    public static PurchaseFragment newInstance(long libraryItemId) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_LIBRARY_ITEM_ID, libraryItemId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Called from onViewCreated(), where getView() already returns the inflated root. The early
     * return leaves every field unassigned, and populateViews() would then fail on the first text
     * view.
     */
    private void findViews() {
        View root = getView();
        if (root == null) {
            return;
        }

        retryView = root.findViewById(R.id.retryView);
        loadingView = root.findViewById(R.id.loadingView);
        productList = root.findViewById(R.id.productList);
        coverImage = root.findViewById(R.id.coverImage);
        titleText = root.findViewById(R.id.titleText);
        subtitleText = root.findViewById(R.id.subtitleText);
        priceText = root.findViewById(R.id.priceText);
        dateText = root.findViewById(R.id.dateText);
        sizeText = root.findViewById(R.id.sizeText);
        languageText = root.findViewById(R.id.languageText);
        pagesText = root.findViewById(R.id.pagesText);
        isbnText = root.findViewById(R.id.isbnText);
        publisherText = root.findViewById(R.id.publisherText);
        versionText = root.findViewById(R.id.versionText);
        formatText = root.findViewById(R.id.formatText);
        ratingText = root.findViewById(R.id.ratingText);
        statusText = root.findViewById(R.id.statusText);
    }

    @SuppressLint("DefaultLocale")
    private void populateViews() {
        if (retryView != null) {
            retryView.setOnClickListener(this);
        }

        ImageLoader.load("file://" + version.getCoverPath(), coverImage);
        Context ctx = requireContext();
        /* Colors start */
        titleText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        subtitleText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        priceText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        dateText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        sizeText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        languageText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        pagesText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        isbnText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        publisherText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        versionText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        formatText.setTextColor(ContextCompat.getColor(ctx, R.color.book_details_200_primary_text));
        /* Colors end */
        DocumentInfoBinder.bind(ctx, ReadingPosition.ReferenceType.VERSION, document, version,
                titleText, subtitleText, ratingText, publisherText, dateText, isbnText,
                versionText, pagesText, sizeText, formatText, languageText, priceText);
    }

    /**
     * Marks the load as pending and asks the data store for this version's products. The reply
     * comes back asynchronously through verificationListener, which onStart() registers before
     * calling this.
     */
    private void requestVerification() {
        loading = true;
        App.getDataStore().requestProducts(version.getVersionId());
    }

    /**
     * Does nothing while the adapter has no products; onStart() calls it before products arrive, so the
     * real query happens again from onProductsLoaded.
     */
    private void queryProducts() {
        List<ShopProduct> products = adapter.getProducts();
        if (products == null || products.size() == 0) {
            return;
        }

        // The ids are lowercased, just as onClick() lowercases the id it passes when it launches a
        // purchase.
        List<String> productIds = new ArrayList<>();
        for (ShopProduct p : products) {
            productIds.add(p.getAppleProductId().toLowerCase());
        }


        // Set before the query so that updateStatus() keeps the loading view up; only
        // onPurchaseUpdated clears it again.
        queryingProducts = true;


        App.getSyncService().querySkuDetails(true, productIds);


    }

    /**
     * Checks in this order: a non-zero billing setup code shows its own message, an error shows
     * the status text, a pending load or query shows the loading view, and otherwise the list is
     * shown. For example, with setup code 0, loading false, queryingProducts true and no error,
     * the loading view is shown; if errorMessage then becomes "offline", the offline message
     * replaces it.
     */
    private void updateStatus() {
        int billingResponseCode = App.getSyncService().getSetupResponseCode();
        String statusMessage;
        // billing is available
        if (billingResponseCode == 0) {
            if ((queryingProducts || loading) && errorMessage == null) {
                productList.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                return;
            }

            if (errorMessage == null) {
                productList.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                return;

            }

            productList.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            // errorMessage holds the exception message from onProductsFailed. Only the exact text
            // "offline" has its own message; any other text is formatted into the generic purchase
            // error.
            switch (errorMessage) {
                case "offline":
                    statusMessage = getString(R.string.message_offline);
                    break;

                default:
                    statusMessage = getString(R.string.message_err_get_purchase, errorMessage);
            }
        } else {
            productList.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            switch (billingResponseCode) {

                // billing unavailable
                case 3:
                    statusMessage = getString(R.string.message_billing_unavailable);
                    break;
                default:
                    statusMessage = getString(R.string.message_google_err, billingResponseCode);
            }
        }
        statusText.setText(statusMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // productList is also looked up again in findViews(). It is fetched here because the
        // header must be attached to it now.
        View root = inflater.inflate(R.layout.fragment_purchase, container, false);
        productList = root.findViewById(R.id.productList);

        // The header is inflated with the list as parent for its layout params but is not attached
        // yet. addHeaderView then makes it the first row, so it scrolls with the products. This
        // runs before onActivityCreated() sets the adapter.
        View header = inflater.inflate(R.layout.partial_document_details_full, productList, false);

        productList.addHeaderView(header);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the sync service, whatever its request code.
        App.getSyncService().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews() must run first, because populateViews() uses the text views without null
        // checks. version is already set, since onCreate() runs earlier.
        findViews();
        populateViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment is set as the adapter's click listener; onClick() handles the buyButton id.
        adapter = new ProductAdapter(getActivity());
        adapter.setClickListener(this);
        productList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long libraryItemId = Objects.requireNonNull(getArguments()).getLong(EXTRA_LIBRARY_ITEM_ID, -1);
        version = App.getSdkCache().getVersion(libraryItemId);
        // The document is looked up through the version's document id, so the version must be
        // resolved first.
        document = App.getSdkCache().getDocument(version.getDocumentId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listeners are registered before the request so that an early reply is not missed.
        // queryProducts() only sends a query if the adapter already holds products, as after a
        // stop and restart. updateStatus() then shows the loading view because loading is now
        // true.
        App.getSyncService().addListener(billingListener);
        App.getDataStore().addListener(verificationListener);
        requestVerification();
        queryProducts();
        updateStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, callbacks no longer reach the fragment. The flags keep their values, and the
        // next onStart() sets loading again.
        App.getSyncService().removeListener(billingListener);
        App.getDataStore().removeListener(verificationListener);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.retryView:
                dismiss();
                break;
            case R.id.buyButton:
                // getPositionForView counts the header row, and so does getItemAtPosition. The
                // product returned is therefore the one in the clicked row, not one shifted by the
                // header.
                int position = productList.getPositionForView(v);
                ShopProduct product = (ShopProduct) productList.getItemAtPosition(position);
                // Type 0 launches an in-app purchase and any other type a subscription. Both get
                // the lowercased product id and the ProductEncoder output for the product.
                if (product.getType() == 0) {

                    App.getSyncService().launchInAppPurchase(getActivity(), product.getAppleProductId().toLowerCase(), new ProductEncoder().encode(product));
                } else {

                    App.getSyncService().launchSubscription(getActivity(), product.getAppleProductId().toLowerCase(), new ProductEncoder().encode(product));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The two product callbacks post their work to the main looper and ignore replies for any
     * other version id. onError, onVerificationSuccess and onReceiptsLoaded do nothing, and
     * onVerificationFailure only prints the stack trace.
     */
    private VerificationClient.Listener verificationListener = new VerificationClient.Listener() {

        @Override
        public void onProductsLoaded(final long versionId, final List<ShopProduct> products) {
            new Handler(Looper.getMainLooper()).post(() -> {

                if (versionId == version.getVersionId()) {
                    loading = false;

                    // Once the products are set, queryProducts() finds them. With three products,
                    // queryingProducts becomes true and the loading view stays up. With an empty
                    // list, no query is sent and the list is shown with only its header.
                    adapter.setProducts(products);
                    adapter.notifyDataSetChanged();
                    queryProducts();
                    updateStatus();
                }
            });

        }

        @Override
        public void onError(ApiException e) {

        }

        @Override
        public void onProductsFailed(final long versionId, final ApiException e) {
            e.printStackTrace();

            new Handler(Looper.getMainLooper()).post(() -> {
                if (versionId == version.getVersionId()) {
                    loading = false;
                    // The exception message becomes errorMessage, which updateStatus() compares
                    // against "offline".
                    errorMessage = e.getMessage();
                    updateStatus();
                }
            });
        }

        @Override
        public void onVerificationSuccess(String token) {
        }

        @Override
        public void onVerificationFailure(String token, ApiException e) {
            e.printStackTrace();

        }

        @Override
        public void onReceiptsLoaded(List<ReceiptHolder> receipts) {
            // has no action
        }
    };

    /**
     * Unlike the product callbacks, this one runs without posting to the main looper. It merges
     * the purchase into the adapter and clears queryingProducts, so updateStatus() shows the list
     * unless loading is still set or an error is present.
     */
    private BillingClient.Listener billingListener = new BillingClient.Listener() {

        @Override
        public void onPurchaseUpdated(final BillingPurchase purchase) {
            adapter.updatePurchase(purchase);
            queryingProducts = false;
            adapter.notifyDataSetChanged();
            updateStatus();
        }

    };
}
