package unnamed;

/**
 * The single flag that ConfigHolder serves.
 */
public interface ConfigFlags {
    /**
     * The only flag; no key is passed in.
     */
    boolean isEnabled();
}
