package unnamed;

/**
 * Interface with method to check if feature is supported
 */
public interface FeatureCheck {

    /**
     * True when the feature is supported.
     */
    boolean isSupported();

}
