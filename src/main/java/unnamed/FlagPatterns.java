package unnamed;

import java.util.regex.Pattern;

/**
 * The string forms a boolean flag value may take.
 */
final class FlagPatterns {
    /**
     * Whole-string match ignoring case; e.g. "Yes" and "ON" are true, "yes " matches neither
     * pattern.
     */
    static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|on|yes|y)$", Pattern.CASE_INSENSITIVE);
    static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|off|no|n)$", Pattern.CASE_INSENSITIVE);

    private FlagPatterns() {
    }
}
