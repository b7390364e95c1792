package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReceiptDTO;
import com.cyvotra.mylbw.model.ShopProduct;

import de.welralia.lookup.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server side of buying: the products of a version ({@link ShopProductListRequest},
 * googleplay/productlistversion) and the verification of purchase receipts
 * ({@link PurchaseVerifyRequest}, googleplay/buy). Only a receipt the server accepts is kept in
 * receipt_verified.
 */
public class VerificationClient extends BaseService implements ShopService, PurchaseStorage.PurchaseRecorder {

    /**
     * Callbacks may come on any thread.
     */
    public interface Listener {
        void onProductsLoaded(long versionId, List<ShopProduct> products);

        void onProductsFailed(long versionId, ApiException e);

        /**
         * A verification failed before the server gave its verdict.
         */
        void onError(ApiException e);

        void onVerificationSuccess(String token);

        void onVerificationFailure(String token, ApiException e);

        void onReceiptsLoaded(List<ReceiptHolder> receipts);
    }

    /**
     * Copy-on-write, so callbacks on any thread can iterate while listeners are added or removed.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * One callback serves every product request; the version id tells the answers apart.
     */
    private final ShopService.Callback productsCallback = new ShopService.Callback() {
        @Override
        public void onProductsLoaded(long versionId, List<ShopProduct> products) {
            for (Listener listener : listeners) {
                listener.onProductsLoaded(versionId, products);
            }
        }

        @Override
        public void onProductsFailed(long versionId, ApiException error) {
            for (Listener listener : listeners) {
                listener.onProductsFailed(versionId, error);
            }
        }
    };

    public VerificationClient(ApiContext context) {
        super(context);
        // Registers with the context's purchase recorder; record and reportFailure are this
        // class's side of that recorder.
        context.getPurchaseRecorder().addListener(this);
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            // Null is ignored, and a listener that is already registered is not added twice.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Requests the products of a version; the answer, or the error, reaches the listeners with the
     * version id.
     */
    @Override
    public void requestProducts(final long versionId) {
        // A failure of the task itself also goes through productsCallback, so listeners see it as
        // onProductsFailed with this version id.
        submitRequest(new ShopProductListRequest(getSession(), versionId, productsCallback), new TaskErrorCallback(null) {
            @Override
            protected void onTaskFailed(ApiException error) {
                productsCallback.onProductsFailed(versionId, error);
            }
        });
    }

    /**
     * Has the server verify a purchase receipt; the verdict reaches the listeners.
     */
    public void verify(ReceiptDTO receipt) {
        // Only errors before a verdict go to onError; the verdict arrives later through record or
        // reportFailure.
        submitRequest(new PurchaseVerifyRequest(getSession(), receipt), new TaskErrorCallback(null) {
            @Override
            protected void onTaskFailed(ApiException error) {
                for (Listener listener : listeners) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public void record(String receipt) {
        // the verified purchase changes the read rights, so the library syncs
        App.getCatalog().update(true);
        // The sync is started before the listeners hear of the success.
        for (Listener listener : listeners) {
            listener.onVerificationSuccess(receipt);
        }
    }

    @Override
    public void reportFailure(String receipt, ApiException error) {
        for (Listener listener : listeners) {
            listener.onVerificationFailure(receipt, error);
        }
    }
}
