package unnamed;

/**
 * Tells whether the "pro" features of the app are available.
 */
public interface StateCheck {

    boolean isProEnabled();
}
