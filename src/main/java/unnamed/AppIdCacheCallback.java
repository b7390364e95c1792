/*
 * Resume callback that asks the service's measurement service for the cached app instance id for
 * the listener, and delivers null on failure, so the listener still gets a value.
 */
package unnamed;

final class AppIdCacheCallback extends AnalyticsService.ActivityResumeListener {

    private final AnalyticsService service;
    private final BlockingBundleResult listener;

    AppIdCacheCallback(AnalyticsService service, BlockingBundleResult listener) {
        // The qualified super call is needed because ActivityResumeListener is an inner class
        // bound to this service instance.
        service.super();
        this.service = service;
        this.listener = listener;
    }

    @Override
    final void execute()
    {
        this.service.measurementService.getCachedAppInstanceId(this.listener);
    }

    @Override
    protected final void onFailure()
    {
        this.listener.deliver(null);
    }


}
