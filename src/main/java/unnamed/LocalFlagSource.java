package unnamed;

/**
 * The local flags of LocalFlags.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class LocalFlagSource implements LocalFlagSet {
    /**
     * The methods are final, so every flag of this class stays false.
     */
    @Override
    public final boolean firstLocalFlag() {
        return false;
    }

    @Override
    public final boolean secondLocalFlag() {
        return false;
    }

    @Override
    public final boolean thirdLocalFlag() {
        return false;
    }

    @Override
    public final boolean fourthLocalFlag() {
        return false;
    }
}
