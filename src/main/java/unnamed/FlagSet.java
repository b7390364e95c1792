package unnamed;

/**
 * The five remote flags that RemoteFlags serves.
 */
public interface FlagSet {
    /**
     * Each method answers the current value of one remote flag.
     */
    boolean firstFlag();

    boolean secondFlag();

    boolean thirdFlag();

    boolean fourthFlag();

    boolean fifthFlag();
}
