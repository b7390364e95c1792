package unnamed;

/**
 * Joins values into a separated text, e.g. a column list or an SQL IN list.
 */
public final class Strings {

    private Strings() {
    }

    public static String join(String separator, Iterable<?> values) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object value : values) {
            if (!first) {
                sb.append(separator);
            }
            // Appended by toString and unquoted; null shows as "null", and an empty input gives
            // "".
            sb.append(value);
            first = false;
        }
        return sb.toString();
    }
}
