/*
 * Reports whether the launch event ordering flag is on. The static block creates a boolean flag
 * defaulting to false and a companion long flag from the same factory, and isEnabled reads the
 * boolean on every call.
 */
package unnamed;

public final class FeatureFlagsModule implements DeviceFlags {

    private static final Flag<Boolean> launchOrderingFix;

    static {
        FlagFactory factory = new FlagFactory(PhenotypeFlags.uriFor("com.google.android.gms.measurement"));
        launchOrderingFix = factory.createFlag("measurement.app_launch.event_ordering_fix", false);
        factory.createFlag("measurement.id.app_launch.event_ordering_fix", 0L);
    }


    @Override
    public final boolean isEnabled() {
        return launchOrderingFix.get().booleanValue();
    }
}
