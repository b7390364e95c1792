package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Image bytes received as base64 text, for example a page preview of the share dialog.
 */
public final class ImageData {

    private final byte[] data;

    private ImageData(byte[] data) {
        this.data = data;
    }

    /**
     * A "data:image/...;base64," prefix is skipped.
     */
    public static ImageData fromBase64(String base64) {
        int comma = base64.startsWith("data:") ? base64.indexOf(',') : -1;
        return new ImageData(Base64.decode(base64.substring(comma + 1), Base64.DEFAULT));
    }

    // Null when the bytes are no image.
    public Bitmap toBitmap() {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
