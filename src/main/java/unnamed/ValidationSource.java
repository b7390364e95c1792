package unnamed;

/**
 * The measurement flag for alphabetical parameter name validation.
 */
public interface ValidationSource {
    /**
     * True when the validation is switched on.
     */
    boolean isEnabled();
}
