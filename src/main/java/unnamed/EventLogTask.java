/*
 * Deferred task that logs one event to the owning AnalyticsService's measurementService, using the
 * name, origin, params and two flags captured at construction. As an inner subclass of
 * ActivityResumeListener, it is bound to adController through adController.super().
 */
package unnamed;

import android.os.Bundle;

final class EventLogTask extends AnalyticsService.ActivityResumeListener {
    private final AnalyticsService owner;
    private final Long value;
    private final String eventName;
    private final String origin;
    private final Bundle params;
    private final boolean validated;
    private final boolean internal;

    EventLogTask(AnalyticsService adController, Long value, String eventName, String origin, Bundle params, boolean validated, boolean internal) {
        adController.super();
        this.owner = adController;
        this.value = value;
        this.eventName = eventName;
        this.origin = origin;
        this.params = params;
        this.validated = validated;
        this.internal = internal;
    }

    @Override
    final void execute() {
        // A null value falls back to the inherited timestamp field; otherwise the given value is
        // used as the event time.
        this.owner.measurementService.logEvent(this.eventName, this.origin, this.params, this.validated, this.internal, this.value == null ? timestamp : this.value.longValue());
    }
}
