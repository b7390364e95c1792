package unnamed;

/**
 * A growing row of bits (ZXing encoder copy) that the encoding tokens write into.
 */
final class BitSink {

    private boolean[] bits = new boolean[32];
    private int size;

    /**
     * Appends the lowest {@code numBits} bits of {@code value}, most significant first.
     */
    void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        if (size + numBits > bits.length) {
            // Grows to double the length or to exactly what is needed, whichever is larger.
            bits = java.util.Arrays.copyOf(bits, Math.max(bits.length * 2, size + numBits));
        }
        // Most significant bit first: value 5 with 4 bits appends 0, 1, 0, 1.
        for (int i = numBits - 1; i >= 0; i--) {
            bits[size++] = ((value >> i) & 1) == 1;
        }
    }
}
