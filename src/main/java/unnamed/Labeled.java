package unnamed;

/**
 * Implemented by elements that expose a text label through label().
 */
public interface Labeled {

    /**
     * Returns the label of this element.
     */
    String label();
}
