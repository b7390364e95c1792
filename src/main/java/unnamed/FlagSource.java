package unnamed;

/**
 * A store of raw flag values by name.
 */
public interface FlagSource {
    /** The raw value of the named flag, or null when the store has none. */
    Object getFlag(String name);
}
