package unnamed;

/**
 * Tells whether a number is a value of an enum.
 */
interface CodeVerifier {
    /**
     * True only when code is a value of the enum.
     */
    boolean isKnownCode(int code);
}
