/*
 * Listener task bound to an AnalyticsService that, when executed, ends exposure tracking for one
 * ad unit at the listener's timestamp field.
 */
package unnamed;

final class ExposureEndTask extends AnalyticsService.ActivityResumeListener {
    private final AnalyticsService owner;
    private final String adUnitId;

    ExposureEndTask(AnalyticsService controller, String adUnitId) {
        controller.super();
        this.owner = controller;
        this.adUnitId = adUnitId;
    }

    @Override
    final void execute() {
        owner.measurementService.endAdUnitExposure(adUnitId, this.timestamp);
    }
}
