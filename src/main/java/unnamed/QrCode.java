package unnamed;

/**
 * A QR code made by {@link QrEncoder}.
 */
public final class QrCode {
    private final ByteMatrix matrix;

    QrCode(ByteMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Returns the matrix itself, not a copy.
     */
    public ByteMatrix getMatrix() {
        return matrix;
    }
}
