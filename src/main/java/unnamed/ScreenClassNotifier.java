package unnamed;

/**
 * Asks the measurement service for the current screen class; on failure the result callback gets null.
 */
final class ScreenClassNotifier extends AnalyticsService.ActivityResumeListener {

    private final AnalyticsService outer;

    private final BlockingBundleResult callback;

    ScreenClassNotifier(AnalyticsService analyticsService, BlockingBundleResult result) {
        // Qualified super call, needed because ActivityResumeListener is an inner class of
        // AnalyticsService.
        analyticsService.super();
        outer = analyticsService;
        callback = result;
    }

    @Override
    final void execute() {
        outer.measurementService.getCurrentScreenClass(callback);
    }

    @Override
    protected final void onFailure() {
        // On failure, null is delivered so the waiting caller is released without a result.
        callback.deliver(null);
    }
}
