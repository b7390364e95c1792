package unnamed;

/**
 * Makes new mutable instances of a message type from its default instance.
 */
interface Schema {
    Object newInstance(Object defaultInstance);
}
