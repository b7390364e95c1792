package unnamed;

/**
 * The remote values of RemoteValueProvider.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class DefaultRemoteValues implements RemoteValues {
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final double getRatio() {
        // A zero ratio; the two durations below are zero as well.
        return 0.0;
    }

    @Override
    public final long getTimeoutMillis() {
        return 0L;
    }

    @Override
    public final long getExpiryMillis() {
        return 0L;
    }

    @Override
    public final String getVariant() {
        // No variant: callers get null, not an empty string.
        return null;
    }
}
