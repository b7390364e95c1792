package unnamed;

/**
 * The single feature flag that AppConfigSupplier serves.
 */
public interface FeatureConfig {
    /**
     * Whether the single feature served by AppConfigSupplier is on.
     */
    boolean isEnabled();
}
