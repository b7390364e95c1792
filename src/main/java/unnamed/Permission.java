/*
 * Permission check that gives granted and denied as two separate answers.
 */
package unnamed;

public interface Permission {
    boolean isGranted();
    boolean isDenied();
}
