/*
 * A listener created on its host analytics service; when executed, it passes its bundle and its
 * inherited timestamp to the host's measurement service as a conditional user property.
 */
package unnamed;

import android.os.Bundle;

final class ConditionalPropertySetter extends AnalyticsService.ActivityResumeListener {
    private final AnalyticsService host;
    private final Bundle extras;

    ConditionalPropertySetter(AnalyticsService host, Bundle extras) {
        host.super();
        this.host = host;
        this.extras = extras;
    }

    @Override
    final void execute() {
        this.host.measurementService.setConditionalUserProperty(this.extras, this.timestamp);
    }
}
