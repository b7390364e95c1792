package unnamed;

/**
 * String counting helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * How often the part occurs in the text without overlapping; 0 for a null or empty text or
     * part.
     */
    public static int countMatches(String text, String part) {
        if (text == null || part == null || text.isEmpty() || part.isEmpty()) {
            return 0;
        }
        int count = 0;
        // Searching resumes after the whole match, e.g. "aaaa" holds "aa" twice and "aaa" holds it
        // once.
        for (int index = text.indexOf(part); index >= 0; index = text.indexOf(part, index + part.length())) {
            count++;
        }
        return count;
    }
}
