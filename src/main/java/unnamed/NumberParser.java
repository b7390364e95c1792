package unnamed;

import java.text.ParseException;

/**
 * Parses numbers written with a dot as decimal separator, whatever the locale.
 */
final class NumberParser {
    private NumberParser() {
    }

    static float parseFloat(String text) throws ParseException {
        try {
            // Float.parseFloat does not depend on the locale and takes only a dot as separator.
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            throw new ParseException("Not a number: " + text, 0);
        }
    }
}
