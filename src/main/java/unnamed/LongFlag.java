/*
 * Flag whose value is read as a Long: a Long passes through, and a numeric String is parsed.
 * Anything else is logged under the PhenotypeFlag tag and gives null.
 */
package unnamed;

import android.util.Log;

final class LongFlag extends Flag {
    LongFlag(FlagFactory source, String str, Long l) {
        super(source, str, l);
    }

    private final Long parseLong(Object obj) {
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof String) {
            try {
                return Long.valueOf(Long.parseLong((String) obj));
            } catch (NumberFormatException e) {
                // not a number: reported below
            }
        }
        String str = super.getKey();
        String valueOf = String.valueOf(obj);
        // The buffer capacity adds key length, 25 for the fixed text (23 for "Invalid long value
        // for " plus 2 for ": "), and value length.
        int length = String.valueOf(str).length();
        Log.e("PhenotypeFlag", new StringBuilder((length + 25) + String.valueOf(valueOf).length()).append("Invalid long value for ").append(str).append(": ").append(valueOf).toString());
        return null;
    }

    @Override
    final Object parseValue(Object obj) {
        return parseLong(obj);
    }
}
