package unnamed;

/**
 * Modules of a QR code: 1 for a dark module, 0 for a light one.
 */
public final class ByteMatrix {
    private final byte[][] cells;

    ByteMatrix(int width, int height) {
        this.cells = new byte[height][width];
    }

    public int getWidth() {
        return cells.length == 0 ? 0 : cells[0].length;
    }

    public int getHeight() {
        return cells.length;
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    void set(int x, int y, int value) {
        cells[y][x] = (byte) value;
    }
}
