/*
 * Parses a product JSON string and keeps the raw text plus productId and price; malformed JSON
 * throws JSONException from the constructor.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    String json;
    String productId;
    String price;

    public SkuDetails(String type, String json) throws JSONException {
        super();
        this.json = json;

        JSONObject jDetails = new JSONObject(this.json);
        // optString yields an empty string for a missing key, so productId and price are never
        // null.
        this.productId = jDetails.optString("productId");
        jDetails.optString("type");
        this.price = jDetails.optString("price");
        jDetails.optString("title");
        jDetails.optString("description");
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
