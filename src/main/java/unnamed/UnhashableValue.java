package unnamed;

/**
 * Marks map values that a map field refuses to hash.
 */
interface UnhashableValue {
}
