package unnamed;

/**
 * The two settings flags that SettingsFlags serves.
 */
public interface SettingsFlagSource {
    /**
     * SettingsFlagSourceImpl answers false for both flags.
     */
    boolean isFeatureOneEnabled();

    boolean isFeatureTwoEnabled();
}
