package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the amount out of a price text such as "EUR 1.234,50" or "$3.99".
 */
final class PriceUtils {
    /**
     * Optional signs, then digit groups joined by '.' or ','. For example, "EUR 1.234,50" matches
     * "1.234,50".
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]*\\d+([.,]\\d+)*");

    private PriceUtils() {
    }

    /** The first number in the text, read in the default locale; 0 when there is none. */
    static double normalizePrice(String value) {
        if (value == null) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(value);
        if (!matcher.find()) {
            return 0;
        }
        try {
            // The default locale decides the decimal mark. In a German locale "1.234,50" reads as
            // 1234.5; in US English it reads as 1.234.
            return NumberFormat.getNumberInstance().parse(matcher.group()).doubleValue();
        } catch (ParseException e) {
            return 0;
        }
    }
}
