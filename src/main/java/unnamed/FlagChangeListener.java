package unnamed;

/**
 * Told when the values of a flag store changed.
 */
public interface FlagChangeListener {
    /**
     * Called after the values of the flag store changed.
     */
    void onFlagsChanged();
}
