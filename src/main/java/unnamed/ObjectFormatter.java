/*
 * Turns a value into log text: object arrays, nested ones included, are printed element by
 * element, as are byte, int and long arrays; anything else, null included, goes through
 * String.valueOf.
 */
package unnamed;

import java.util.Arrays;

/**
 * Formats values for log messages; arrays are shown with their elements.
 */
public class ObjectFormatter {

    public String format(Object value) {
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        if (value instanceof byte[]) {
            return Arrays.toString((byte[]) value);
        }
        if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.toString((long[]) value);
        }
        return String.valueOf(value);
    }
}
