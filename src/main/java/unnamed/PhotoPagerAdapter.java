/*
 * Pager adapter showing one zoomable PhotoView per entry of pages, loading each image through
 * ImageLoader. instantiateItem inflates a page, adds it to the container and returns the view
 * itself as the page key, which isViewFromObject and destroyItem rely on. Each page keeps its own
 * running zoom level; while it differs from the original, paging is disabled if the container is a
 * PhotoViewPager, and each zoom change is reported to the ZoomCallback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.PhotoViewPager;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    public interface ZoomCallback {
        void onZoomStateChanged(boolean atOriginalScale);
    }

    private List<String> pages;
    private ZoomCallback listener;

    public PhotoPagerAdapter(List<String> pages, ZoomCallback listener) {
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(container.getContext())
                .inflate(R.layout.component_photo_pager_item, container, false);
        PhotoView photoView = v.findViewById(R.id.photo_view);
        ImageLoader.load(pages.get(position), photoView);
        photoView.setOnScaleChangeListener(new OnScaleChangedListener() {

            // Running zoom of this page: the product of all scale factors received so far,
            // starting at 1.
            private float scale = 1.0f;

            private boolean isNearIdentity(float scale) {
                // Repeated float multiplication rarely lands exactly on 1, so a tolerance is used:
                // 1.5 then 0.667 gives 1.0005, which counts as the original scale.
                return Math.abs(1.0f - scale) < 0.01f;
            }

            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                scale *= scaleFactor;
                boolean atOriginalScale = isNearIdentity(scale);
                // paging is only allowed while the photo is not zoomed
                if (container instanceof PhotoViewPager) {
                    ((PhotoViewPager) container).setPagingEnabled(atOriginalScale);
                }
                // Called on every scale change, not only when the state flips, so the callback may
                // receive the same value repeatedly.
                listener.onZoomStateChanged(atOriginalScale);
            }

        });

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

}
