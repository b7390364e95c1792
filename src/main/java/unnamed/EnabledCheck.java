package unnamed;

/**
 * Tells whether something is switched on.
 */
public interface EnabledCheck {
    /**
     * True when the thing this check stands for is switched on.
     */
    boolean isEnabled();
}
