package unnamed;

/**
 * The single flag that DeviceFeatureFlags serves.
 */
public interface DeviceFlags {
    /**
     * The one flag value; no other flag is read through this interface.
     */
    boolean isEnabled();
}
