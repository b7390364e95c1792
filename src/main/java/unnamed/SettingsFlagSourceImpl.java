package unnamed;

/**
 * The settings flags of SettingsFlags, supplying themselves.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class SettingsFlagSourceImpl implements SettingsFlagSource, Provider<SettingsFlagSource> {
    @Override
    public final boolean isFeatureOneEnabled() {
        return false;
    }

    @Override
    public final boolean isFeatureTwoEnabled() {
        return false;
    }

    /**
     * Returns this object itself, so every caller shares one instance and no new source is built.
     */
    @Override
    public final SettingsFlagSource get() {
        return this;
    }
}
