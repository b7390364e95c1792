package unnamed;

/**
 * The flag that FeatureFlags3 serves.
 */
public interface FeatureFlags3Values {
    /**
     * Whether the single flag served by FeatureFlags3 is on.
     */
    boolean isEnabled();
}
