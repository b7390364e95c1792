package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Client side of app measurement: its calls run as tasks against the measurement service it connects
 * to. This program bundles no measurement module, so there is none to load and connect to.
 */
public class AnalyticsService {
    final String tag;
    MeasurementService measurementService;
    List<Object> pending;

    AnalyticsService(String tag) {
        this.tag = tag;
    }

    /** App id and origin are used only when both are given. */
    static boolean matchesConfig(AnalyticsService service, String appId, String origin) {
        // Only checks for null; the service argument is not read.
        return appId != null && origin != null;
    }

    /** Lets the configuration flags reach their provider through the app's context. */
    static void initializeContext(Context context) {
        Flag.init(context);
    }

    /** Whether a measurement module is bundled with the app: none is. */
    static boolean isMeasurementEnabled() {
        // Always false, so callers never try to load a module.
        return false;
    }

    /** The version of the measurement module in the installed package; 0 as there is none. */
    static int getPackageVersion(Context context) {
        return 0;
    }

    /** The version of the measurement module bundled with the app; 0 as there is none. */
    static int getMaxLength(Context context) {
        return 0;
    }

    /** Logs a failure under the client's tag when asked to, and rethrows it when asked to. */
    static void reportFailure(AnalyticsService service, Exception e, boolean log, boolean rethrow) {
        if (log) {
            Log.w(service.tag, "Measurement call failed", e);
        }
        if (rethrow) {
            // Runtime exceptions are rethrown as they are; checked ones are wrapped in
            // IllegalStateException.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    /** The measurement service of the chosen module, or null when there is no module to load. */
    MeasurementService connect(Context context, boolean remote) {
        // Always null; callers must cope with having no service.
        return null;
    }

    /** Ties the activity lifecycle calls to the client they report to. */
    final class ActivityLifecycleHolder {
        final AnalyticsService service = AnalyticsService.this;
    }

    /**
     * One call to the measurement service, stamped with the time it was made. A failed call is
     * logged and ends in onFailure.
     */
    abstract class ActivityResumeListener implements Runnable {
        /**
         * Stamped when the call object is made, not when run executes it.
         */
        final long timestamp = System.currentTimeMillis();

        abstract void execute();

        protected void onFailure() {
        }

        @Override
        public final void run() {
            try {
                execute();
            } catch (RuntimeException e) {
                // Logged, not rethrown, so the thread running the task goes on.
                reportFailure(AnalyticsService.this, e, true, false);
                onFailure();
            }
        }
    }
}
