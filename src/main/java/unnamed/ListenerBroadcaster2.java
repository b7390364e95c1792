/*
 * Fans ShopService callbacks out to a group of listeners. It is itself a ShopService.Listener, and
 * each callback passes its arguments unchanged to every listener in the group, in array order.
 * createArray lets the group build arrays of the right element type.
 */
package unnamed;

import com.cyvotra.mylbw.model.ShopProduct;

import java.util.List;

public class ListenerBroadcaster2 extends ListenerGroup<ShopService.Listener> implements ShopService.Listener {
    @Override
    public void onProductsLoaded(long id, List<ShopProduct> products) {
        ShopService.Listener[] listeners;
        // Each callback reads the listener array once at its start and then walks it by index.
        int count = (listeners = this.getListeners()).length;

        for (int i = 0; i < count; ++i) {
            ShopService.Listener listener = listeners[i];
            // An exception from one listener ends the loop, so listeners later in the array do not
            // receive this call.
            listener.onProductsLoaded(id, products);
        }

    }

    @Override
    protected ShopService.Listener[] createArray(int size) {
        // Returns an array of the requested size typed as ShopService.Listener, which generic code
        // cannot create on its own.
        return new ShopService.Listener[size];
    }

    @Override
    public void onRequestCompleted(String id) {
        ShopService.Listener[] listeners;
        int count = (listeners = this.getListeners()).length;

        for (int i = 0; i < count; ++i) {
            ShopService.Listener listener = listeners[i];
            listener.onRequestCompleted(id);
        }

    }

    @Override
    public void onProductsLoadFailed(long id, ApiException error) {
        ShopService.Listener[] listeners;
        int count = (listeners = this.getListeners()).length;

        for (int i = 0; i < count; ++i) {
            ShopService.Listener listener = listeners[i];
            // Failure callbacks pass the same ApiException instance to every listener.
            listener.onProductsLoadFailed(id, error);
        }

    }

    @Override
    public void onItemsLoaded(List<ShopItem> items) {
        ShopService.Listener[] listeners;
        int count = (listeners = this.getListeners()).length;

        for (int i = 0; i < count; ++i) {
            ShopService.Listener listener = listeners[i];
            listener.onItemsLoaded(items);
        }

    }

    @Override
    public void onRequestFailed(String id, ApiException error) {
        ShopService.Listener[] listeners;
        int count = (listeners = this.getListeners()).length;

        for (int i = 0; i < count; ++i) {
            ShopService.Listener listener = listeners[i];
            listener.onRequestFailed(id, error);
        }

    }

    @Override
    public void onItemsLoadFailed(ApiException error) {
        ShopService.Listener[] listeners;
        int count = (listeners = this.getListeners()).length;

        for (int i = 0; i < count; ++i) {
            ShopService.Listener listener = listeners[i];
            listener.onItemsLoadFailed(error);
        }

    }
}
