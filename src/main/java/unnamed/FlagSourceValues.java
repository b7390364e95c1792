package unnamed;

/**
 * The flag that FlagSourceProvider serves.
 */
public interface FlagSourceValues {
    /**
     * Answers whether the flag served by FlagSourceProvider is on.
     */
    boolean isEnabled();
}
