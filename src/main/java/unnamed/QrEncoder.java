/*
 * Turns a text into a QR code by building the grid with QrCodeMatrix and copying it into a
 * ByteMatrix, with 1 for dark. A level other than L and a text that is too long both become
 * WriterException. The hints are never read.
 */
package unnamed;

import java.util.Map;

/**
 * Makes the QR code of a text with {@link QrCodeMatrix}, which writes level L only.
 */
final class QrEncoder {
    private QrEncoder() {
    }

    static QrCode encode(String contents, ErrorCorrectionLevel level, Map<EncodeHintType, ?> hints) throws WriterException {
        if (level != ErrorCorrectionLevel.L) {
            throw new WriterException("Only error correction level L is written, not " + level);
        }
        QrCodeMatrix modules;
        try {
            modules = QrCodeMatrix.encode(contents);
        } catch (IllegalArgumentException e) {
            throw new WriterException(e.getMessage());
        }
        int size = modules.getSize();
        ByteMatrix matrix = new ByteMatrix(size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The grid is read at row y, column x and written at (x, y).
                matrix.set(x, y, modules.isDark(y, x) ? 1 : 0);
            }
        }
        return new QrCode(matrix);
    }
}
