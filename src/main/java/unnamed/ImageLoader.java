/*
 * Loads images into views through one shared instance that owns a two-thread pool, a byte-sized
 * LruCache and a weak map from each view to the key last requested for it. display records that
 * key, shows a cache hit at once, or clears the view and queues a Decoder job. The job waits while
 * paused, decodes, caches any bitmap and posts deliver to the main thread, which drops the result
 * if the view has since been asked for another key. Uris are read by a two-pass BitmapFactory
 * decode, and page keys are rendered from the SDK cache's page data.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvotra.mylbw.model.PageData;
import com.radaee.pdf.Document;
import com.radaee.view.PageThumbnail;

import de.welralia.lookup.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader: decodes file://, content:// and plain-path images, and renders page
 * thumbnails, on background threads into ImageViews, with a memory cache. A view shows only the
 * image last requested for it, so recycled list rows never get an old image. Loading can be held
 * while lists scroll (pause/resume).
 */
public final class ImageLoader implements ItemController {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two decodes run at once; further jobs queue in the pool.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Weak keys let a view that nothing else holds drop out; touched only inside synchronized
     * (requests).
     */
    private final Map<ImageView, String> requests = new WeakHashMap<>();
    private final Object pauseLock = new Object();
    /**
     * Guarded by pauseLock; resume clears it and wakes every waiting job.
     */
    private boolean paused;
    /**
     * The budget is in bytes because sizeOf returns the byte count, e.g. a 256 MB heap limit gives
     * a 32 MB cache.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private interface Decoder {
        Bitmap decode() throws IOException;
    }

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Decodes the image again into the cache, for example after the file was replaced.
     */
    public static void load(String uri) {
        ImageLoader loader = getInstance();
        // Removed first, so display calls made before the new decode ends decode again rather than
        // show the old bitmap.
        loader.cache.remove(uri);
        loader.executor.execute(() -> {
            loader.waitIfPaused();
            // Sized to the screen, as no view is known here.
            Bitmap bitmap = decodeUri(uri, maxSize());
            if (bitmap != null) {
                loader.cache.put(uri, bitmap);
            }
        });
    }

    public static void load(String uri, ImageView view) {
        load(uri, view, null);
    }

    public static void load(String uri, ImageView view, ImageLoadingListener listener) {
        getInstance().display(uri, view, listener, () -> {
            Bitmap bitmap = decodeUri(uri, targetSize(view));
            if (bitmap == null) {
                // A null bitmap becomes an exception, so deliver reports a failure with a cause.
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        });
    }

    /**
     * Shows a thumbnail of one page of a downloaded version.
     */
    public static void load(long versionId, Integer page, ImageView view) {
        String key = "page://" + versionId + "/" + page;
        getInstance().display(key, view, null, () -> renderPage(versionId, page, targetSize(view)));
    }

    /**
     * Decodes synchronously on the calling thread, for the home-screen widget; null when the
     * image can't be read. The cover's document type does not change the decoding.
     */
    public static Bitmap loadBitmap(String uri, int documentType) {
        // A cache hit may have been decoded for a view smaller than the screen.
        Bitmap cached = getInstance().cache.get(uri);
        return cached != null ? cached : decodeUri(uri, maxSize());
    }

    @Override
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    @Override
    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitIfPaused() {
        synchronized (pauseLock) {
            // Looped so that a spurious wakeup, or a pause set again before this thread runs,
            // keeps the job waiting.
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the job goes on decoding although loading
                    // may still be paused.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void display(String key, ImageView view, ImageLoadingListener listener, Decoder decoder) {
        synchronized (requests) {
            // Recorded before the cache check, so a job queued earlier for this view sees in
            // deliver that the view now wants another key.
            requests.put(view, key);
        }
        if (listener != null) {
            listener.onLoadingStarted(key, view);
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(key, view, cached);
            }
            return;
        }
        // Cleared so a recycled row does not keep the previous row's image while its own decodes.
        view.setImageDrawable(null);
        executor.execute(() -> {
            waitIfPaused();
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = decoder.decode();
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                error = e;
            }
            if (bitmap != null) {
                // Cached even when the view has moved on, so a later request for the same key is a
                // hit.
                cache.put(key, bitmap);
            }
            Bitmap result = bitmap;
            Throwable failure = error;
            // The view is updated only on the main thread.
            mainHandler.post(() -> deliver(key, view, listener, result, failure));
        });
    }

    private void deliver(String key, ImageView view, ImageLoadingListener listener, Bitmap bitmap, Throwable error) {
        boolean current;
        synchronized (requests) {
            // If a view asked for A and then B, A's delivery finds B here and is cancelled.
            current = key.equals(requests.get(view));
        }
        if (!current) {
            if (listener != null) {
                listener.onLoadingCancelled(key, view);
            }
            return;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onLoadingComplete(key, view, bitmap);
            }
        } else if (listener != null) {
            // A decoder that returned null without throwing leaves error null, which is reported
            // as DECODING_ERROR.
            ImageLoadFailure.FailType type = error instanceof OutOfMemoryError
                    ? ImageLoadFailure.FailType.OUT_OF_MEMORY : ImageLoadFailure.FailType.DECODING_ERROR;
            listener.onLoadingFailed(key, view, new ImageLoadFailure(type, error));
        }
    }

    private static int maxSize() {
        Context context = App.getAppContext();
        return Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    // The view's larger side once laid out, else the screen's.
    private static int targetSize(ImageView view) {
        int size = Math.max(view.getWidth(), view.getHeight());
        // Width and height are 0 before layout, so the screen size is used instead.
        return size > 0 ? size : maxSize();
    }

    /**
     * Decodes down-sampled so the longer side stays near the target size; null when the image
     * can't be read.
     */
    private static Bitmap decodeUri(String uri, int targetSize) {
        if (uri == null) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        // A plain path has no scheme and is turned into a file uri.
        if (parsed.getScheme() == null) {
            parsed = Uri.fromFile(new java.io.File(uri));
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(parsed)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            // The sample size doubles while the halved longer side still reaches the target, e.g.
            // 4000 px for 1080: 2000 ≥ 1080 gives 2, 1000 < 1080 stops, so about 2000 px are
            // decoded.
            while (longer / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            // Reopened because the bounds pass consumed the first stream.
            try (InputStream in = open(parsed)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // Every read or decode failure ends as null, which the callers treat as unreadable.
            return null;
        }
    }

    private static InputStream open(Uri uri) throws IOException {
        InputStream in = App.getAppContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        return in;
    }

    /**
     * Draws the page the way the PDF view does, scaled to the target size on its longer side.
     */
    private static Bitmap renderPage(long versionId, int page, int targetSize) throws IOException {
        PageData pageData = App.getSdkCache().getPageData(versionId, page);
        Document document = new Document();
        // Missing page data, or any result other than 0 from loading the bytes, fails the render
        // as IOException.
        if (pageData == null || pageData.getData() == null || document.a(pageData.getData(), null) != 0) {
            throw new IOException("page " + page + " of version " + versionId + " is not available");
        }
        try {
            float width = document.c(0);
            float height = document.b(0);
            // Scales the longer side to the target, e.g. 600 × 800 at target 1000 gives zoom 1.25
            // and a 750 × 1000 bitmap.
            float zoom = targetSize / Math.max(width, height);
            // Math.max keeps each side at least 1 pixel, as createBitmap does not accept a zero
            // size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * zoom)),
                    Math.max(1, Math.round(height * zoom)), Bitmap.Config.ARGB_8888);
            new PageThumbnail(document, 0, bitmap.getWidth(), Bitmap.Config.ARGB_8888)
                    .draw(new Canvas(bitmap), 0, height, width, 0, 0, 0, zoom);
            return bitmap;
        } finally {
            // Runs in finally, after drawing and after a failed draw alike.
            document.b();
        }
    }
}
