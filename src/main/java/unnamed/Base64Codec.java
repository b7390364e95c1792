package unnamed;

import android.util.Base64;

/**
 * Base64 of bytes, without line breaks.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        // NO_WRAP omits all line breaks, including the trailing one the default flags add.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
