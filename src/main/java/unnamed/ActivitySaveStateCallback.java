/*
 * Forwards an activity's save-instance-state event to the measurement service reachable through
 * the holder, passing the wrapped activity, the result holder and the inherited timestamp.
 */
package unnamed;

import android.app.Activity;

final class ActivitySaveStateCallback extends AnalyticsService.ActivityResumeListener {
  private final Activity activity;
  private final BlockingBundleResult bundleResult;
  private final AnalyticsService.ActivityLifecycleHolder parentCallback;

  ActivitySaveStateCallback(AnalyticsService.ActivityLifecycleHolder holder, Activity activity, BlockingBundleResult bundleResult) {
    // Qualified superclass call: ActivityResumeListener is an inner class of AnalyticsService, so
    // the holder's service must be supplied as its enclosing instance.
    holder.service.super();
    this.parentCallback = holder;
    this.activity = activity;
    this.bundleResult = bundleResult;
  }

  @Override
  final void execute() {
    this.parentCallback.service.measurementService.onActivitySaveInstanceState(ObjectWrapper.wrap(this.activity), this.bundleResult, this.timestamp);
  }
}
