package unnamed;

/**
 * Hands out the app's rater.
 */
public final class RaterFactory {

    private RaterFactory() {
    }

    public static Rater create() {
        // Always the same RateManager instance, so postponing and declining are shared.
        return RateManager.getInstance();
    }
}
