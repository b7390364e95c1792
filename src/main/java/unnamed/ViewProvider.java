package unnamed;

/**
 * The flag of FlagSourceProvider, supplying itself.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class ViewProvider implements FlagSourceValues, Provider<FlagSourceValues> {
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final FlagSourceValues get() {
        // The provider is its own value, so each get returns this same instance.
        return this;
    }
}
