/*
 * Holds two values, narrowed to short so anything outside that range wraps, as a node under an
 * EncodingToken parent; apply passes both to the sink's appendBits and ignores the byte array.
 */
package unnamed;

/**
 * Node that passes its two values to a {@link BitSink}.
 */
final class BitRangeNode extends EncodingToken {

    private final short start;
    private final short end;

    BitRangeNode(EncodingToken parent, int start, int end) {
        super(parent);
        this.start = (short) start;
        this.end = (short) end;
    }

    @Override
    void apply(BitSink visitor, byte[] bytes) {
        visitor.appendBits(start, end);
    }

    @Override
    public String toString() {
        // Keeps the low end bits of start; the set bit above them survives Integer.toBinaryString
        // and is then cut off, so leading zeros stay: start 5, end 4 gives 10101, printed <0101>.
        int b = start & ((1 << end) - 1);
        b = b | (1 << end);
        b = b | (1 << end);
        return '<' + Integer.toBinaryString(b).substring(1) + '>';
    }
}
