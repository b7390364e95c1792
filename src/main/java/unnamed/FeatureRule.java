package unnamed;

/**
 * Rule that tells whether a feature may be used.
 */
public abstract class FeatureRule {
    /**
     * Returns true when the feature may be used at this moment.
     */
    protected abstract boolean isAllowed();
}
