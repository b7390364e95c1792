package unnamed;

/**
 * Gives access to a message and whether it is ready.
 */
public interface ContentHolder {
    Cloneable2 getMessage();
    boolean isReady();
}
