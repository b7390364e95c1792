package unnamed;

/**
 * The remote flags of RemoteFlags.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class RemoteFlagSource implements FlagSet {
    @Override
    public final boolean firstFlag() {
        // Every flag here is constantly false; no remote value is read.
        return false;
    }

    @Override
    public final boolean secondFlag() {
        return false;
    }

    @Override
    public final boolean thirdFlag() {
        return false;
    }

    @Override
    public final boolean fourthFlag() {
        return false;
    }

    @Override
    public final boolean fifthFlag() {
        return false;
    }
}
