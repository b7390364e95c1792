package unnamed;

import java.util.BitSet;

/**
 * Pixels of a barcode image, each set or clear.
 */
public final class BitMatrix {
    private final int width;
    private final int height;
    private final BitSet bits;

    public BitMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        // Row-major layout: pixel (x, y) is bit y * width + x. With width 21, pixel (3, 2) is bit
        // 45.
        this.bits = new BitSet(width * height);
    }

    /** Sets the pixels of the rectangle from (left, top) of the given width and height. */
    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        if (left < 0 || top < 0 || regionWidth < 1 || regionHeight < 1
                || left + regionWidth > width || top + regionHeight > height) {
            throw new IllegalArgumentException("Region does not fit in the matrix");
        }
        for (int y = top; y < top + regionHeight; y++) {
            // BitSet.set excludes its end index, so each row sets exactly regionWidth bits.
            bits.set(y * width + left, y * width + left + regionWidth);
        }
    }
}
