package unnamed;

/**
 * The preference flag that PreferenceFlags serves.
 */
public interface PreferenceConfig {
    /**
     * PreferenceConfigSource, the implementation here, returns false.
     */
    boolean a();
}
