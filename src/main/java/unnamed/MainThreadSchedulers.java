package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Always wraps the same, {@link android.os.Looper#getMainLooper() main} {@link Looper}.
 */
public final class MainThreadSchedulers {

    /**
     * The main scheduler is created lazily through the nested holder class, so the Handler is only
     * built on first access.
     */
    private static final Scheduler mainScheduler = SchedulerPlugins.initScheduler(
            new Callable<Scheduler>() {
                @Override
                public Scheduler call() {
                    return MainSchedulerHolder.scheduler;
                }
            });

    /**
     * A custom {@link Scheduler} that wraps the {@link android.os.Looper#getMainLooper() main}
     * {@link Looper}.
     */
    public static Scheduler getMainScheduler() {
        return SchedulerPlugins.wrapScheduler(mainScheduler);
    }

    private static final class MainSchedulerHolder {
        static final Scheduler scheduler =
                new MainThreadScheduler(
                        new Handler(Looper.getMainLooper()),
                        /*async=*/ false);
    }
}
