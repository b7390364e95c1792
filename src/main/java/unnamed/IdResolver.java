package unnamed;

/**
 * Resolves element names to Long ids and accepts new name-id pairs.
 */
public interface IdResolver {

    /**
     * Looks up the id for the given name.
     *
     * @param name name of element to be resolved.
     */
    Long resolve(String name);

    /**
     * Registers the given pair.
     *
     * @param pair the pair to register
     */
    void register(KeyLongPair pair);
}
