package unnamed;

/**
 * Forwards the resume and pause events to the result callback for screen-class lookups.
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
    final void onResume() {
        outer.tracker.getCurrentScreenClass(callback);
    }

    @Override
    protected final void onPause() {
        // On pause, null is delivered so the waiting caller is released without a result.
        callback.deliver(null);
    }
}
