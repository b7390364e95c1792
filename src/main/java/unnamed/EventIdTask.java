/*
 * Inner activity-resume listener of AnalyticsService: execute asks the service's measurement
 * service to generate an event id into the shared result, and onFailure delivers null to that
 * result instead.
 */
package unnamed;

final class EventIdTask extends AnalyticsService.ActivityResumeListener {
  private final AnalyticsService service;
  private final BlockingBundleResult result;

  EventIdTask(AnalyticsService service, BlockingBundleResult result) {
    service.super();
    this.service = service;
    this.result = result;
  }

  @Override
  final void execute() {
    service.measurementService.generateEventId(result);
  }

  @Override
  protected final void onFailure() {
    result.deliver(null);
  }
}
