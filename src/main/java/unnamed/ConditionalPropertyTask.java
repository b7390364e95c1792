/*
 * Deferred request that, when run by its owning AnalyticsService, asks the measurement service for
 * the conditional user properties matching the origin and name and hands the result to the
 * callback.
 */
package unnamed;

final class ConditionalPropertyTask extends AnalyticsService.ActivityResumeListener {
    private final AnalyticsService owner;
    private final String origin;
    private final String name;
    private final BlockingBundleResult callback;

    ConditionalPropertyTask(AnalyticsService owner, String origin, String name, BlockingBundleResult callback) {
        // The qualified super call is needed because the base class is an inner class of
        // AnalyticsService and must be bound to this owner.
        owner.super();
        this.owner = owner;
        this.origin = origin;
        this.name = name;
        this.callback = callback;
    }

    @Override
    final void execute() {
        this.owner.measurementService.getConditionalUserProperties(this.origin, this.name, this.callback);
    }

    @Override
    protected final void onFailure() {
        // On failure the callback still gets an answer, a null result.
        this.callback.deliver(null);
    }
}
