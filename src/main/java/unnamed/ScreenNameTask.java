package unnamed;

/**
 * Asks the measurement service for the current screen name, and delivers null when that fails.
 */
final class ScreenNameTask extends AnalyticsService.ActivityResumeListener {

  private final AnalyticsService analyticsService;
  private final BlockingBundleResult result;

  ScreenNameTask(AnalyticsService analyticsService, BlockingBundleResult result) {
    analyticsService.super();
    this.analyticsService = analyticsService;
    this.result = result;
  }

  @Override
  final void execute() {
    analyticsService.measurementService.getCurrentScreenName(result);
  }

  @Override
  protected final void onFailure() {
    // A null result lets anyone waiting on the result stop waiting.
    result.deliver(null);
  }
}
