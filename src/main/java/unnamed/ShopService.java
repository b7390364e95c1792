package unnamed;

import com.cyvotra.mylbw.model.ShopProduct;

import java.util.List;

/**
 * The server's shop: the products that can be bought for a version
 * (googleplay/productlistversion).
 */
public interface ShopService {

    /**
     * Requests the products of a version.
     */
    void requestProducts(long versionId);

    /**
     * Answer of one product list request.
     */
    interface Callback {
        /**
         * The version id comes back with each answer, so answers to several requests can be told
         * apart.
         */
        void onProductsLoaded(long versionId, List<ShopProduct> products);

        void onProductsFailed(long versionId, ApiException error);
    }

    /**
     * Told of the shop's answers.
     */
    interface Listener {
        void onItemsLoaded(List<ShopItem> items);

        void onItemsLoadFailed(ApiException error);

        void onProductsLoaded(long versionId, List<ShopProduct> products);

        void onProductsLoadFailed(long versionId, ApiException error);

        void onRequestCompleted(String id);

        void onRequestFailed(String id, ApiException error);
    }
}
