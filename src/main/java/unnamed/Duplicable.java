package unnamed;

/**
 * Indicates that a class can copy itself.
 */
public interface Duplicable extends ProtoMessage, Cloneable {
    /**
     * Returns a copy of this object.
     */
    Duplicable copy();
}
