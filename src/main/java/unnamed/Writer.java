package unnamed;

import java.util.Map;

/**
 * Writes a text as a barcode image of the given size.
 */
public interface Writer {
    /**
     * Throws WriterException when the contents cannot be written in that format.
     */
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException;
}
