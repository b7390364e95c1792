/*
 * Holds the immutable settings of an image loader, assembled by the nested Builder. build() first
 * fills any unset executor, cache, downloader, cache factory or display option with a default from
 * ConfigurationDefaults. It then hands the builder to the private constructor, which copies the
 * values. The constructor also wraps the final downloader twice: one variant refuses HTTP and
 * HTTPS URIs, and the other wraps their streams in FlushedInputStream. getMaxImageSize turns the
 * configured width and height into a size, using the screen size for any dimension that is not
 * positive.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.concurrent.Executor;

public final class ImageLoaderConfiguration {
    final Executor taskExecutor;
    final Executor taskExecutorForCachedImages;
    final DiskCache diskCache;
    final MemoryCache memoryCache;
    final MemoryCacheFactory memoryCacheFactory;
    final ImageDownloader imageDownloader;
    /**
     * Same base downloader as imageDownloader, but it refuses HTTP and HTTPS URIs.
     */
    final ImageDownloader networkDeniedImageDownloader;
    final ImageDecoder fileNameGenerator;
    /**
     * Zero or negative means unset, and getMaxImageSize substitutes the display dimension.
     */
    final int width;
    final int height;
    final int maxMemoryCacheSize;
    final int maxMemoryCacheCount;
    final int threadPoolSize;
    final int threadPriority;
    final QueueProcessingOrder tasksProcessingOrder;
    /**
     * True only when the builder held a caller-supplied taskExecutor at build time; false when
     * build() created the default one.
     */
    final boolean customExecutor;
    final boolean customExecutorForCachedImages;
    final DisplayImageOptions defaultDisplayImageOptions;
    final Resources resources;
    /**
     * Same base downloader, with HTTP and HTTPS streams wrapped in FlushedInputStream.
     */
    final ImageDownloader slowImageDownloader;

    public static class Builder {
        /**
         * Default queue order for the executors that build() creates.
         */
        public static final QueueProcessingOrder DEFAULT_TASKS_PROCESSING_ORDER = QueueProcessingOrder.FIFO;
        private Context context;
        private DiskCache diskCache = null;
        private int diskCacheFileCount = 0;
        private FileNameGenerator diskCacheFileNameGenerator = null;
        private long diskCacheSize = 0;
        private ImageDecoder fileNameGenerator = null;
        private boolean customExecutor = false;
        private boolean customExecutorForCachedImages = false;
        private boolean enableKeyHashing = false;
        private int height = 0;
        private ImageDownloader imageDownloader = null;
        private MemoryCache memoryCache = null;
        private int maxMemoryCacheSize = 0;
        private int maxMemoryCacheCount = 0;
        private MemoryCacheFactory memoryCacheFactory;
        private int memoryCacheSize = 0;
        private DisplayImageOptions defaultDisplayImageOptions = null;
        /**
         * Default pool size and priority, passed to the executors that build() creates.
         */
        private int threadPoolSize = 3;
        private int threadPriority = 3;
        private Executor taskExecutor = null;
        private Executor taskExecutorForCachedImages = null;
        private QueueProcessingOrder tasksProcessingOrder = DEFAULT_TASKS_PROCESSING_ORDER;
        private boolean weakReferenceEnabled = false;
        private int width = 0;

        public Builder(Context context) {
            // Only the application context is kept, so neither the builder nor the configuration
            // holds on to a shorter-lived context such as an Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Executors are made here, at build time, from the final threadPoolSize, threadPriority
         * and tasksProcessingOrder, so those setters may be called in any order before build. A
         * non-null executor is kept as given and flagged custom instead.
         */
        private void initEmptyFieldsWithDefaultValues() {
            if (this.taskExecutor == null) {
                this.taskExecutor = ConfigurationDefaults.createExecutor(this.threadPoolSize, this.threadPriority, this.tasksProcessingOrder);
            } else {
                this.customExecutor = true;
            }
            if (this.taskExecutorForCachedImages == null) {
                this.taskExecutorForCachedImages = ConfigurationDefaults.createExecutor(this.threadPoolSize, this.threadPriority, this.tasksProcessingOrder);
            } else {
                this.customExecutorForCachedImages = true;
            }
            if (this.memoryCache == null) {
                if (this.diskCacheFileNameGenerator == null) {
                    this.diskCacheFileNameGenerator = ConfigurationDefaults.createFileNameGenerator();
                }
                this.memoryCache = ConfigurationDefaults.createMemoryCache(this.context, this.diskCacheFileNameGenerator, this.diskCacheSize, this.diskCacheFileCount);
            }
            if (this.diskCache == null) {
                this.diskCache = ConfigurationDefaults.createDiskCache(this.context, this.memoryCacheSize);
            }
            // Runs after the disk cache default is chosen, so the wrapper applies to whichever
            // disk cache ends up set, supplied or default.
            if (this.enableKeyHashing) {
                this.diskCache = new KeyComparingDiskCache(this.diskCache, CacheKeyUtils.createKeyComparator());
            }
            if (this.imageDownloader == null) {
                this.imageDownloader = ConfigurationDefaults.createImageDownloader(this.context);
            }
            if (this.memoryCacheFactory == null) {
                this.memoryCacheFactory = ConfigurationDefaults.createMemoryCacheFactory(this.weakReferenceEnabled);
            }
            if (this.defaultDisplayImageOptions == null) {
                this.defaultDisplayImageOptions = DisplayImageOptions.createDefault();
            }
        }

        public ImageLoaderConfiguration build() {
            // Defaults must be filled before the constructor runs, because it wraps
            // imageDownloader in the two decorators and needs it non-null.
            initEmptyFieldsWithDefaultValues();
            return new ImageLoaderConfiguration(this);
        }

        public Builder displayImageOptions(DisplayImageOptions displayImageOptions) {
            this.defaultDisplayImageOptions = displayImageOptions;
            return this;
        }

        public Builder memoryCacheFactory(MemoryCacheFactory memoryCacheFactory) {
            this.memoryCacheFactory = memoryCacheFactory;
            return this;
        }

        public Builder threadPoolSize2(int threadPoolSize) {
            // Warns when either executor is already set, because the pool size only shapes
            // executors that build() creates and a supplied executor is not rebuilt from it.
            if (!(this.taskExecutor == null && this.taskExecutorForCachedImages == null)) {
                ImageLoaderLog.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder threadPriority2(int priority) {
            if (!(this.taskExecutor == null && this.taskExecutorForCachedImages == null)) {
                ImageLoaderLog.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            // Clamped to the Thread priority range of 1 to 10, so 0 becomes 1 and 15 becomes 10.
            if (priority < 1) {
                priority = 1;
            } else if (priority > 10) {
                priority = 10;
            }
            this.threadPriority = priority;
            return this;
        }
    }

    private static class FlushingImageDownloader implements ImageDownloader {
        private final ImageDownloader delegate;

        public FlushingImageDownloader(ImageDownloader imageDownloader) {
            this.delegate = imageDownloader;
        }

        @Override // unnamed.ImageDownloader
        public InputStream openStream(String uri, Object extra) {
            // The delegate is opened first for every scheme; only HTTP and HTTPS streams are
            // wrapped, and others return as opened.
            InputStream openStream = this.delegate.openStream(uri, extra);
            switch (ImageDownloader.Scheme.ofUri(uri)) {
                case HTTP:
                case HTTPS:
                    return new FlushedInputStream(openStream);
                default:
                    return openStream;
            }
        }
    }

    private static class NetworkDenyingImageDownloader implements ImageDownloader {
        private final ImageDownloader delegate;

        public NetworkDenyingImageDownloader(ImageDownloader imageDownloader) {
            this.delegate = imageDownloader;
        }

        @Override // unnamed.ImageDownloader
        public InputStream openStream(String uri, Object extra) {
            // The scheme is checked before the delegate is called. An HTTP or HTTPS URI therefore
            // throws IllegalStateException without opening anything, while other schemes pass
            // through.
            switch (ImageDownloader.Scheme.ofUri(uri)) {
                case HTTP:
                case HTTPS:
                    throw new IllegalStateException();
                default:
                    return this.delegate.openStream(uri, extra);
            }
        }
    }

    private ImageLoaderConfiguration(Builder builder) {
        this.resources = builder.context.getResources();
        this.width = builder.width;
        this.height = builder.height;
        this.maxMemoryCacheSize = builder.maxMemoryCacheSize;
        this.maxMemoryCacheCount = builder.maxMemoryCacheCount;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.taskExecutor = builder.taskExecutor;
        this.taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
        this.threadPoolSize = builder.threadPoolSize;
        this.threadPriority = builder.threadPriority;
        this.tasksProcessingOrder = builder.tasksProcessingOrder;
        this.memoryCache = builder.memoryCache;
        this.diskCache = builder.diskCache;
        this.defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
        this.imageDownloader = builder.imageDownloader;
        this.memoryCacheFactory = builder.memoryCacheFactory;
        this.customExecutor = builder.customExecutor;
        this.customExecutorForCachedImages = builder.customExecutorForCachedImages;
        // Both decorators wrap the one downloader resolved by build(), so all three downloaders
        // share the same base.
        this.networkDeniedImageDownloader = new NetworkDenyingImageDownloader(this.imageDownloader);
        this.slowImageDownloader = new FlushingImageDownloader(this.imageDownloader);
        ImageLoaderLog.writeDebugLogs(builder.weakReferenceEnabled);
    }

    ImageSize getMaxImageSize() {
        DisplayMetrics displayMetrics = this.resources.getDisplayMetrics();
        int maxWidth = this.width;
        // For example, width 0 and height 800 on a 1080x1920 display give ImageSize(1080, 800).
        if (maxWidth <= 0) {
            maxWidth = displayMetrics.widthPixels;
        }
        int maxHeight = this.height;
        if (maxHeight <= 0) {
            maxHeight = displayMetrics.heightPixels;
        }
        return new ImageSize(maxWidth, maxHeight);
    }
}
