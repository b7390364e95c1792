/*
 * Listener task that asks the analytics service's measurement service for the GMP app id through a
 * blocking callback, and delivers null to that callback on failure.
 */
package unnamed;

final class AppIdFetchTask extends AnalyticsService.ActivityResumeListener {
    private final AnalyticsService service;
    private final BlockingBundleResult callback;

    @Override
    protected final void onFailure() {
      this.callback.deliver(null);
    }

    @Override
    final void execute() {
      this.service.measurementService.getGmpAppId(this.callback);
    }

    AppIdFetchTask(AnalyticsService service, BlockingBundleResult result) {
      service.super();
      this.service = service;
      this.callback = result;
    }
  }
