package unnamed;

import java.util.Comparator;

/**
 * Cache keys are "uri_WIDTHxHEIGHT".
 */
final class CacheKeyUtils {

    private static final char SIZE_SEPARATOR = '_';

    private CacheKeyUtils() {
    }

    /**
     * Compares keys by their uri only, so one image in two sizes gives 0.
     */
    static Comparator<String> createKeyComparator() {
        return (first, second) -> uriOf(first).compareTo(uriOf(second));
    }

    private static String uriOf(String key) {
        int end = key.lastIndexOf(SIZE_SEPARATOR);
        return end < 0 ? key : key.substring(0, end);
    }
}
