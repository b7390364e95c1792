/*
 * Deferred screen-change report. It captures the activity and the screen name and class, then on
 * execute passes them with the inherited timestamp to the measurement service.
 */
package unnamed;

import android.app.Activity;

final class ScreenChangeTask extends AnalyticsService.ActivityResumeListener {
    private final AnalyticsService analyticsService;
    private final String screenClass;
    private final String screenName;
    private final Activity activity;

    ScreenChangeTask(AnalyticsService analyticsService, Activity activity, String screenName, String screenClass) {
        // The qualified super call binds the inner parent class to this service instance.
        analyticsService.super();
        this.analyticsService = analyticsService;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    final void execute() {
        analyticsService.measurementService.setCurrentScreen(ObjectWrapper.wrap(this.activity), this.screenName, this.screenClass, this.timestamp);
    }
}
