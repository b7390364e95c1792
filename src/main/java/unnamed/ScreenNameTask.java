package unnamed;

/**
 * Asks the tracker for the current screen name when resumed, and delivers null when stopped.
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
  final void onResume() {
    analyticsService.tracker.getCurrentScreenName(result);
  }

  @Override
  protected final void onStop() {
    // A null result lets anyone waiting on the result stop waiting.
    result.deliver(null);
  }
}
