/*
 * When executed, runs one getUserProperties request on the outer AnalyticsService's measurement
 * service, passing the stored package name, id string, flag and callback.
 */
package unnamed;

final class UserPropertiesCall extends AnalyticsService.ActivityResumeListener {
    private final String packageName;
    private final String idString;
    private final boolean usePaths;
    private final BlockingBundleResult callback;
    private final AnalyticsService outer;

    UserPropertiesCall(AnalyticsService analyticsService, String packageName, String idString, boolean usePaths, BlockingBundleResult callback) {
        // The qualified super call binds this inner-class listener to the given service instance.
        analyticsService.super();
        this.outer = analyticsService;
        this.packageName = packageName;
        this.idString = idString;
        this.usePaths = usePaths;
        this.callback = callback;
    }

    @Override
    final void execute() {
        outer.measurementService.getUserProperties(packageName, idString, usePaths, callback);
    }

    @Override
    protected final void onFailure() {
        // On failure the callback is given null, so it still receives a result.
        callback.deliver(null);
    }
}
