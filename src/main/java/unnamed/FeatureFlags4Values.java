package unnamed;

/**
 * The two flags that FeatureFlags4 serves.
 */
public interface FeatureFlags4Values {
    /**
     * FeatureConfigSource returns false for both of these.
     */
    boolean a();

    boolean b();
}
