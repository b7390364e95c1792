/*
 * Exposes a message and whether it is ready.
 */
package unnamed;

public interface ContentHolder {
    MessageLite getMessage();
    boolean isReady();
}
