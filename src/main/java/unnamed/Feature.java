/*
 * Feature switch whose implementations give enabled and disabled as two separate answers.
 */
package unnamed;

public interface Feature {
    boolean isEnabled();
    boolean isDisabled();
}
