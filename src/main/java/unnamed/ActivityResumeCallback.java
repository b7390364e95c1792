/*
 * Passes an activity resume to the outer service's measurement service, with the activity wrapped
 * and the inherited timestamp.
 */
package unnamed;

import android.app.Activity;

final class ActivityResumeCallback extends AnalyticsService.ActivityResumeListener {

    private final Activity activity;
    private final AnalyticsService.ActivityLifecycleHolder outer;

    ActivityResumeCallback(AnalyticsService.ActivityLifecycleHolder outer, Activity activity) {
        // The qualified super call ties the inner listener superclass to outer's service instance.
        outer.service.super();
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    final void execute() {
        outer.service.measurementService.onActivityResumed(ObjectWrapper.wrap(activity), timestamp);
    }
}
