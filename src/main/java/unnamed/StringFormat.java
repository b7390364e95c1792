package unnamed;

/**
 * Message formatting with "{}" placeholders, filled from the arguments in order.
 */
public final class StringFormat {

    private StringFormat() {
    }

    /** Placeholders without an argument stay as they are; extra arguments are ignored. */
    public static String format(String pattern, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            // Searches only after the last filled placeholder, so a "{}" inside an argument is
            // never filled.
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(pattern, from, at).append(arg);
            from = at + 2;
        }
        // e.g. ("{} of {}", 3) gives "3 of {}"; a null argument shows as "null".
        return sb.append(pattern, from, pattern.length()).toString();
    }
}
