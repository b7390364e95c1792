/*
 * Implements all four image-loading callbacks as no-ops, so it can be passed where a listener is
 * required, and a subclass overrides only the callbacks it needs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingFailed(String s, View view, ImageLoadFailure failReason) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
