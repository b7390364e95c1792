package unnamed;

/**
 * Feature switches of the SDK.
 */
public interface FeatureService {

    /**
     * Enabled only; isAvailable also checks whether the feature can be used now.
     */
    boolean isEnabled(FeatureFlag2 flag);

    /**
     * @return true if the feature is enabled and can be used now
     */
    boolean isAvailable(FeatureFlag2 flag);

    void enableFeature(FeatureFlag2 flag);

    void disableFeature(FeatureFlag2 flag);
}
