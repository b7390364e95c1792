package unnamed;

/**
 * Resume listener that asks the service for the maximum user properties of an app id.
 */
final class GetMaxUserPropertiesTask
        extends AnalyticsService.ActivityResumeListener {

    private final AnalyticsService owner;
    private final BlockingBundleResult callback;
    private final String appId;

    GetMaxUserPropertiesTask(AnalyticsService owner, String appId,
            BlockingBundleResult callback) {
        // Inner-class construction that binds the listener to its owner service.
        owner.super();
        this.owner = owner;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    final void execute() {
        owner.measurementService.getMaxUserProperties(appId, callback);
    }

    /**
     * A failure sets a null result, so a caller waiting on the callback is released.
     */
    @Override
    protected final void onFailure() {
        callback.deliver(null);
    }
}
