package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The parts the image loader builds for itself when its configuration does not supply them.
 */
final class ConfigurationDefaults {

    /**
     * 5 s to connect, 20 s allowed between reads.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 20000;

    private ConfigurationDefaults() {
    }

    /**
     * A fixed pool of threadPoolSize threads of the given priority; with LIFO the newest waiting
     * task starts first.
     */
    static ExecutorService createExecutor(int threadPoolSize, int threadPriority, QueueProcessingOrder order) {
        // With LIFO, each task goes to the head of the queue, so the newest waiting task runs
        // first.
        BlockingQueue<Runnable> queue = order == QueueProcessingOrder.LIFO ? new LifoQueue() : new LinkedBlockingQueue<>();
        // Core equals max and the queue is unbounded, so there are never more than threadPoolSize
        // threads; extra tasks wait.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue,
                threadFactory("uil-pool-", threadPriority));
    }

    /**
     * One thread per task that arrives while the others are busy, reused while tasks come.
     */
    static Executor createDispatchExecutor() {
        // Idle threads are reused and new ones made while all are busy; their count is not
        // bounded.
        return Executors.newCachedThreadPool(threadFactory("uil-dispatch-", Thread.NORM_PRIORITY));
    }

    static FileNameGenerator createFileNameGenerator() {
        // The file name is the key's hashCode as text, so keys with equal hashes share a file, and
        // a negative hash gives a name starting with "-".
        return key -> String.valueOf(key.hashCode());
    }

    /**
     * Image files live in the app's cache folder "uil-images". Files are only looked up here, so
     * the size and count limits have nothing to act on yet.
     */
    static MemoryCache createMemoryCache(Context context, FileNameGenerator fileNameGenerator, long maxSize, int maxFileCount) {
        File folder = new File(context.getCacheDir(), "uil-images");
        // Only maps a key to a path; whether the file exists is not checked.
        return key -> new File(folder, fileNameGenerator.generate(key));
    }

    /**
     * Nothing reads images from this cache yet, so it keeps none.
     */
    static DiskCache createDiskCache(Context context, int maxSize) {
        return new DiskCache() {
        };
    }

    /**
     * Opens http(s) uris over the network, file:// uris and plain paths from the file system and
     * content:// uris through the content resolver.
     */
    static ImageDownloader createImageDownloader(Context context) {
        // The application context, so the lambda keeps no activity alive.
        Context appContext = context.getApplicationContext();
        return (uri, extra) -> {
            try {
                switch (ImageDownloader.Scheme.ofUri(uri)) {
                    case HTTP:
                    case HTTPS:
                        // The cast holds because only http and https uris reach this line.
                        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        connection.setReadTimeout(READ_TIMEOUT_MS);
                        return connection.getInputStream();
                    case CONTENT:
                        InputStream in = appContext.getContentResolver().openInputStream(Uri.parse(uri));
                        // The resolver may give null; this turns that into an error, so a caller
                        // always gets a stream or an exception.
                        if (in == null) {
                            throw new IOException("no stream for " + uri);
                        }
                        return in;
                    case FILE:
                        return new FileInputStream(Uri.parse(uri).getPath());
                    default:
                        // Any other uri is taken as a plain file path.
                        return new FileInputStream(uri);
                }
            } catch (IOException e) {
                // The lambda cannot throw checked exceptions, so callers see UncheckedIOException
                // wrapping the cause.
                throw new UncheckedIOException(e);
            }
        };
    }

    static MemoryCacheFactory createMemoryCacheFactory(boolean weakReferences) {
        return new MemoryCacheFactory(weakReferences);
    }

    private static ThreadFactory threadFactory(String namePrefix, int priority) {
        // One counter per factory, so threads are named prefix1, prefix2, and so on.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, namePrefix + count.incrementAndGet());
            // Daemon threads do not keep the JVM running.
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        };
    }

    /**
     * Queue that hands out the newest task first.
     */
    private static final class LifoQueue extends LinkedBlockingDeque<Runnable> {

        @Override
        public boolean offer(Runnable runnable) {
            // ThreadPoolExecutor queues tasks through offer, so putting each at the head makes
            // take return the newest first.
            return super.offerFirst(runnable);
        }
    }
}
