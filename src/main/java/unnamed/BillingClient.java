package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of in-app billing: setup state, product queries, purchase flows for one-time
 * items and subscriptions, and the purchases the store reports, whose receipts go to the server
 * for verification ({@link VerificationClient#verify}).
 * <p>
 * The store itself (Play billing) is not part of this build. In its place the client answers
 * setup with {@link #RESPONSE_BILLING_UNAVAILABLE}, starts no purchase flow and reports no
 * purchase of its own; only {@link #setPurchaseForTest} puts a purchase in.
 */
public class BillingClient {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Request code of the store's purchase screen.
     */
    public static final int REQUEST_CODE_PURCHASE = 10001;

    /**
     * Told on the calling thread.
     */
    public interface Listener {
        void onPurchaseUpdated(BillingPurchase purchase);
    }

    private final Logger3 log = TagLogger.getLogger(BillingClient.class);
    private final VerificationClient verifier;
    private final BillingResult setupResult;
    private final int setupResponseCode;
    /**
     * Keyed by product id, so a newer purchase of the same product replaces the older one.
     */
    private final Map<String, BillingPurchase> purchases = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while being told, without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public BillingClient(VerificationClient verifier) {
        this.verifier = verifier;
        // No store can be bound on this build, so setup ends unavailable.
        this.setupResponseCode = RESPONSE_BILLING_UNAVAILABLE;
        this.setupResult = new BillingResult(setupResponseCode, "Billing service unavailable on device.");
        log.notice("billing setup: {}", setupResult);
    }

    /**
     * @return 0 when billing is ready; otherwise the store's response code (3: unavailable)
     */
    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being told twice about one purchase. Null is
            // ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes the result of the store's purchase screen.
     *
     * @return true when the result belongs to a purchase flow of this client
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other screens and are left to the caller.
        if (requestCode != REQUEST_CODE_PURCHASE) {
            return false;
        }
        // No purchase screen is ever started here, so such a result carries no purchase.
        log.notice("purchase result {} without a purchase flow", resultCode);
        // Returns true although nothing is done, so the caller does not treat the result as its
        // own.
        return true;
    }

    /**
     * Asks the store for the user's purchases of the given products (and their details when
     * asked); each purchase found reaches the listeners.
     *
     * @param productIds store product ids
     */
    public void querySkuDetails(boolean withDetails, List<String> productIds) {
        // Without a store only the message is logged. Purchases already held are still reported
        // below.
        if (setupResponseCode != RESPONSE_OK) {
            log.notice("store not available ({}), no product details", setupResult.getMessage());
        }
        // Only purchases put in by setPurchaseForTest can be found here, since nothing else fills
        // the map.
        for (String productId : productIds) {
            BillingPurchase purchase = purchases.get(productId);
            if (purchase != null) {
                notifyPurchase(purchase);
            }
        }
    }

    /**
     * Starts the store's purchase flow for a one-time item.
     */
    public void launchInAppPurchase(Activity activity, String productId, String developerPayload) {
        launchPurchase(activity, ITEM_TYPE_INAPP, productId, developerPayload);
    }

    /**
     * Starts the store's purchase flow for a subscription.
     */
    public void launchSubscription(Activity activity, String productId, String developerPayload) {
        launchPurchase(activity, ITEM_TYPE_SUBS, productId, developerPayload);
    }

    private void launchPurchase(Activity activity, String itemType, String productId, String developerPayload) {
        // Without a store there is no purchase screen to start.
        log.notice("cannot buy {} {} ({})", itemType, productId, setupResult.getMessage());
    }

    /**
     * For tests only; no app code calls it. Puts in a purchase as the store would report it
     * after a completed purchase flow: the listeners are told, and the receipt goes to the server
     * for verification. The receipt carries no store signature; it is kept in receipt_verified only
     * if the server accepts it.
     *
     * @param itemType {@link #ITEM_TYPE_INAPP} or {@link #ITEM_TYPE_SUBS}
     * @return the purchase
     */
    public BillingPurchase setPurchaseForTest(String itemType, String productId, String developerPayload) {
        // The order id is "test." plus a random UUID, and the token is random too, so each call
        // makes a distinct purchase.
        BillingPurchase purchase = new BillingPurchase(itemType, "test." + UUID.randomUUID(), productId,
                UUID.randomUUID().toString(), developerPayload, System.currentTimeMillis(),
                BillingPurchase.STATE_PURCHASED, "");
        purchases.put(productId, purchase);
        // Listeners are told before verification is asked for, so they see the purchase whatever
        // the server answers.
        notifyPurchase(purchase);
        verifier.verify(purchase.toReceipt());
        return purchase;
    }

    private void notifyPurchase(BillingPurchase purchase) {
        // Runs on the caller's thread, as Listener promises. A throwing listener stops the ones
        // after it.
        for (Listener listener : listeners) {
            listener.onPurchaseUpdated(purchase);
        }
    }
}
