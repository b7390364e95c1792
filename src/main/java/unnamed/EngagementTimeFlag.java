/*
 * Engagement flags backed by phenotype flags: isAvailable always returns true, and isEnabled reads
 * a boolean flag that defaults to false.
 */
package unnamed;

public final class EngagementTimeFlag implements EngagementFlags {
    private static final Flag<Boolean> ENGAGEMENT_FLAG;

    static {
        // Both flags come from one factory bound to the measurement namespace and are created
        // once, when the class loads.
        FlagFactory factory = new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));
        ENGAGEMENT_FLAG = factory.createFlag("measurement.engagement_time_main_thread", false);
        factory.createFlag("measurement.id.engagement_time_main_thread", 0L);
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return ENGAGEMENT_FLAG.get().booleanValue();
    }
}
