package unnamed;

/**
 * The preference flag of PreferenceFlags, supplying itself.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class PreferenceConfigSource implements PreferenceConfig, Provider<PreferenceConfig> {
    @Override
    public final boolean a() {
        return false;
    }

    @Override
    public final PreferenceConfig get() {
        // Supplies itself, so every get returns this same instance.
        return this;
    }
}
