package unnamed;

/**
 * One step of a barcode's encoding (ZXing encoder copy): the tokens form a chain back to the first, each writing
 * its bits into a {@link BitSink}.
 */
abstract class EncodingToken {

    /**
     * Fixed at construction, so a chain cannot be relinked later.
     */
    private final EncodingToken previous;

    EncodingToken(EncodingToken previous) {
        this.previous = previous;
    }

    /**
     * Writes this token's bits, reading the message bytes where it needs them.
     */
    abstract void apply(BitSink sink, byte[] bytes);
}
