package unnamed;

/**
 * Integer arithmetic that does not overflow (Guava library copy).
 */
final class IntArithmetic {

    private IntArithmetic() {
    }

    /**
     * The product, or Integer.MAX_VALUE / MIN_VALUE when it does not fit in an int.
     */
    static int multiply(int a, int b) {
        // Widened to long first, where any int product fits. Example: 65536 * 65536 gives
        // MAX_VALUE.
        long product = (long) a * b;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, product));
    }
}
