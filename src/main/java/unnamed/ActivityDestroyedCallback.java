package unnamed;

import android.app.Activity;

final class ActivityDestroyedCallback extends AnalyticsService.ActivityResumeListener {
    private final Activity activity;
    private final AnalyticsService.ActivityLifecycleHolder owner;

    ActivityDestroyedCallback(AnalyticsService.ActivityLifecycleHolder owner, Activity activity) {
        // the base task is an inner class bound to the holder's enclosing client
        owner.service.super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void execute() {
        this.owner.service.measurementService.onActivityDestroyed(ObjectWrapper.wrap(this.activity), this.timestamp);
    }
}
