package unnamed;

/**
 * Keys of the hints handed to a {@link Writer}.
 */
public enum EncodeHintType {
    /**
     * Hint for the error correction level the writer encodes with.
     */
    ERROR_CORRECTION,
    MARGIN
}
