package unnamed;

import com.cyvotra.mylbw.model.ReceiptVerified;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchases the server verified, one row of receipt_verified per order id. Only
 * {@link Recorder#record(String)}, told by {@link PurchaseVerifyRequest} after the server accepted
 * a receipt, adds a row.
 */
public class PurchaseStorage extends AbstractDao<ReceiptVerified> {

    public static final String STATUS_VERIFIED = "verified";

    /**
     * Told of the server's verdict on a purchase receipt.
     */
    public interface PurchaseRecorder {
        /**
         * The server accepted the receipt.
         */
        void record(String receipt);

        /**
         * The server refused the receipt.
         */
        void reportFailure(String receipt, ApiException error);
    }

    /**
     * There is one recorder per storage, so every listener registers on this instance.
     */
    private final Recorder recorder = new Recorder();

    public PurchaseStorage(ApiContext context) {
        super(context, ReceiptVerified.class);
    }

    /**
     * @return the recorder that keeps accepted receipts here and tells its listeners of every
     * verdict
     */
    public Recorder getRecorder() {
        return recorder;
    }

    /**
     * The order id of a receipt (the purchase data the store signed); the receipt itself when it
     * names none.
     */
    static String getOrderId(String receipt) {
        try {
            // optString gives an empty string when the field is absent, so that case falls back to
            // the whole receipt.
            String orderId = new JSONObject(receipt).optString("orderId");
            return orderId.isEmpty() ? receipt : orderId;
        } catch (JSONException e) {
            // Data that isn't JSON is used as its own key, so it still gets one row.
            return receipt;
        }
    }

    /**
     * Keeps accepted receipts and tells the registered listeners of every verdict.
     */
    public final class Recorder extends ListenerGroup<PurchaseRecorder> implements PurchaseRecorder {

        @Override
        protected PurchaseRecorder[] createArray(int size) {
            return new PurchaseRecorder[size];
        }

        @Override
        public void record(String receipt) {
            // The row is saved before any listener hears of it, so a listener can already find it.
            ReceiptVerified row = new ReceiptVerified();
            row.setOrderId(getOrderId(receipt));
            row.setStatus(STATUS_VERIFIED);
            save(row);
            for (PurchaseRecorder listener : getListeners()) {
                listener.record(receipt);
            }
        }

        @Override
        public void reportFailure(String receipt, ApiException error) {
            // A refused receipt is only logged and passed on; no row is written.
            logger.notice("receipt of order {} not verified: {}", getOrderId(receipt), error.getMessage());
            for (PurchaseRecorder listener : getListeners()) {
                listener.reportFailure(receipt, error);
            }
        }
    }
}
