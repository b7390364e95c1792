package unnamed;

/**
 * The flag of ConfigHolder.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class DefaultConfigFlags implements ConfigFlags {
    /**
     * Always false, so whatever this flag guards stays off.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }
}
