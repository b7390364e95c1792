/*
 * Turns a flag's raw value into a Boolean: Boolean values pass through, strings matching the true
 * or false pattern map to that value, and anything else, null included, is logged and yields null.
 */
package unnamed;

import android.util.Log;

final class BooleanFlag extends Flag<Boolean> {
    BooleanFlag(FlagFactory factory, String key, Boolean defaultValue) {
        super(factory, key, defaultValue);
    }

    @Override
    final Boolean parseValue(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            String str = (String) obj;
            if (FlagPatterns.TRUE_PATTERN.matcher(str).matches()) {
                return Boolean.valueOf(true);
            }
            if (FlagPatterns.FALSE_PATTERN.matcher(str).matches()) {
                return Boolean.valueOf(false);
            }
        }
        String key = super.getKey();
        String text = String.valueOf(obj);
        // Capacity is the key and text lengths plus 28, the 26 characters of the leading literal
        // and 2 of the separator.
        Log.e("PhenotypeFlag", new StringBuilder((String.valueOf(key).length() + 28) + String.valueOf(text).length()).append("Invalid boolean value for ").append(key).append(": ").append(text).toString());
        return null;
    }
}
