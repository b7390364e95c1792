/*
 * Deferred call whose execute forwards one user property, with its origin, overwrite flag and
 * timestamp, to the measurement service after wrapping the value with ObjectWrapper.
 */
package unnamed;

final class SetUserPropertyTask extends AnalyticsService.ActivityResumeListener {

    private final boolean overwrite;
    private final AnalyticsService analyticsService;
    private final String origin;
    private final String name;
    private final Object value;

    SetUserPropertyTask(AnalyticsService analyticsService, String origin, String name, Object value, boolean overwrite) {
        // The base is an inner class, so it is bound to this same analytics service.
        analyticsService.super();
        this.analyticsService = analyticsService;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.overwrite = overwrite;
    }

    @Override
    final void execute() {
        this.analyticsService.measurementService.setUserProperty(origin, name, ObjectWrapper.wrap(value), overwrite, timestamp);
    }
}
