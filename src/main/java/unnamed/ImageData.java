package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The image the page-share dialog shows for a share link: the link as a QR code, so that another
 * device can take it from the screen.
 */
public final class ImageData {

    /** Pixels per module and light modules around the code. */
    private static final int SCALE = 8;
    private static final int QUIET_ZONE = 4;

    private final QrCodeMatrix matrix;

    private ImageData(QrCodeMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * @throws IllegalArgumentException when the text is too long for a QR code
     */
    public static ImageData qrCode(String text) {
        return new ImageData(QrCodeMatrix.encode(text));
    }

    public Bitmap toBitmap() {
        // Example: a 21-module code plus 4 light modules per side gives 29 modules, so 232 pixels
        // per side.
        int modules = matrix.getSize() + 2 * QUIET_ZONE;
        int side = modules * SCALE;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int row = y / SCALE - QUIET_ZONE;
                int column = x / SCALE - QUIET_ZONE;
                boolean inside = row >= 0 && column >= 0 && row < matrix.getSize() && column < matrix.getSize();
                // Integer division maps 8 pixels to one module; the quiet zone and everything
                // outside the matrix stay white.
                pixels[y * side + x] = inside && matrix.isDark(row, column) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 takes 4 bytes per pixel: 232 x 232 x 4, about 215 KB.
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }
}
