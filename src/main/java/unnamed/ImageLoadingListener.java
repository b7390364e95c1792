package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one image load; called on the main thread.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String uri, View view);

    void onLoadingComplete(String uri, View view, Bitmap bitmap);

    void onLoadingFailed(String uri, View view, ImageLoadFailure failReason);

    /**
     * Called instead of complete or failed when the view got another request meanwhile.
     */
    void onLoadingCancelled(String uri, View view);
}
