package unnamed;

/**
 * The feature flag that FeatureFlagsProvider and FlagHolder2 serve.
 */
public interface FeatureFlagsValues {
    /**
     * FeatureFlagsImpl always returns false for this flag.
     */
    boolean isEnabled();
}
