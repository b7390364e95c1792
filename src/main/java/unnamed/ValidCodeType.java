package unnamed;

/**
 * Enum of valid codes, resolved by number through LOOKUP. Its constants are not part of this
 * source tree, so no code resolves.
 */
enum ValidCodeType {
    ;

    static final Lookup LOOKUP = new Lookup();

    private final int number;

    ValidCodeType(int number) {
        this.number = number;
    }

    static final class Lookup {
        ValidCodeType find(int number) {
            // A linear search over all constants; a number that no constant has gives null.
            for (ValidCodeType type : values()) {
                if (type.number == number) {
                    return type;
                }
            }
            return null;
        }
    }
}
