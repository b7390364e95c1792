package unnamed;

/**
 * Describes the entries of a map field of a message: key type K and value type V.
 */
final class MapEntryLite<K, V> {
}
