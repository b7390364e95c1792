package unnamed;

import com.cyvotra.mylbw.model.ShopProduct;

/**
 * Encodes a shop product as the developer payload of a billing purchase, so the purchase can be
 * matched to the product when it comes back.
 */
public class ProductEncoder {

    public String encode(ShopProduct product) {
        // The payload is the product id, a colon, then the type.
        return product.getProductId() + ":" + product.getType();
    }
}
