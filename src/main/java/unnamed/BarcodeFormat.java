package unnamed;

/**
 * Kinds of barcode a {@link Writer} may be asked for.
 */
public enum BarcodeFormat {
    /**
     * The only value, so every request asks for a QR code.
     */
    QR_CODE
}
