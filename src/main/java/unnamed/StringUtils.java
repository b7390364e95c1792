package unnamed;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Case-insensitive order of titles; null sorts before any text.
     */
    public static int compare(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }

    /**
     * Case-sensitive, unlike compare: "A" and "a" differ here but compare as 0.
     */
    public static boolean isSameText(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
