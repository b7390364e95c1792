package unnamed;

/**
 * The three feature flags that FeatureFlags serves.
 */
public interface FlagsConfig {
    /**
     * Each getter answers one feature flag of FeatureFlags.
     */
    boolean isFeatureOne();

    boolean isFeatureTwo();

    boolean isFeatureThree();
}
