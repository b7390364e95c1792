/*
 * Base for Duplicable types whose clone() forwards to copy(), which always throws
 * UnsupportedOperationException.
 */
package unnamed;

public abstract class AbstractCopyable implements Duplicable {
    @Override
    public final Duplicable copy() {
        throw new UnsupportedOperationException("clone() should be implemented by subclasses.");
    }

    @Override
    public Object clone() {
        return copy();
    }
}
