package unnamed;

/**
 * Opaque token value handed out by a token codec.
 */
public class Token {
    /**
     * Kept exactly as given; nothing checks or changes the value.
     */
    private final int value;

    public Token(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
