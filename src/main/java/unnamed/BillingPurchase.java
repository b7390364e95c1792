/*
 * Immutable record of one store purchase. getOriginalJson rebuilds the purchase data as JSON from
 * the stored fields on each call. toReceipt pairs that JSON with the signature and order id to
 * form the receipt sent to the server for verification, and toString reuses the same JSON.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReceiptDTO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reported: what was bought and the receipt (the purchase data and its
 * signature) the server verifies.
 */
public class BillingPurchase {
    /**
     * The purchase state that BillingClient.setPurchaseForTest gives its purchases; it appears as
     * purchaseState in the JSON.
     */
    public static final int STATE_PURCHASED = 0;

    private final String itemType;
    private final String orderId;
    private final String sku;
    private final String token;
    private final String developerPayload;
    private final long purchaseTime;
    private final int purchaseState;
    /**
     * Signature sent along with the JSON in the receipt; purchases made by setPurchaseForTest
     * carry an empty one.
     */
    private final String signature;

    public BillingPurchase(String itemType, String orderId, String sku, String token, String developerPayload,
                           long purchaseTime, int purchaseState, String signature) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.signature = signature;
    }

    /**
     * @return {@link BillingClient#ITEM_TYPE_INAPP} or {@link BillingClient#ITEM_TYPE_SUBS}
     */
    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * @return the purchase data as the store signs it (JSON)
     */
    public String getOriginalJson() {
        // The JSON is built fresh from the fields each time, so these key names are what the
        // receipt's purchase data carries.
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("productId", sku);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", purchaseState);
            // A null payload leaves the developerPayload key out, because JSONObject.put with a
            // null value removes the key.
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", token);
            return json.toString();
        } catch (JSONException e) {
            // The names are fixed literals and no value is a non-finite number, so put is not
            // expected to fail here; any failure surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the receipt the server verifies
     */
    public ReceiptDTO toReceipt() {
        // The JSON is rebuilt here, so the receipt always reflects the current fields.
        return new ReceiptDTO(getOriginalJson(), signature, orderId);
    }

    @Override
    public String toString() {
        // Prints the item type followed by the same JSON that goes into the receipt.
        return "BillingPurchase(" + itemType + "):" + getOriginalJson();
    }
}
