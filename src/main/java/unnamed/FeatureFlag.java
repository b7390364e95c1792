package unnamed;

/**
 * The feature flag that FeatureFlagProvider serves.
 */
public interface FeatureFlag {
    /**
     * FeatureFlagFactory always returns false for this flag.
     */
    boolean isEnabled();
}
