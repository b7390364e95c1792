package unnamed;

import java.nio.charset.Charset;

/**
 * Byte array to String helpers that return null for null input.
 */
public class ByteStrings {

    /**
     * Decodes a byte array into a String using {@link CharsetConstants#DEFAULT}.
     */
    public static String toStringDefault(byte[] bytes) {
        return decode(bytes, CharsetConstants.DEFAULT);
    }

    // Returns null for null input.
    private static String decode(byte[] bytes, Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    /**
     * Decodes a byte array into a String using {@link CharsetConstants#LEGACY}.
     */
    public static String toStringLegacy(byte[] bytes) {
        return decode(bytes, CharsetConstants.LEGACY);
    }
}
