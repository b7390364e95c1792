package unnamed;

/**
 * Result codes of a message enum. Its constants are not part of this source tree, so no code
 * resolves.
 */
final class ResultCodes {
    private ResultCodes() {
    }

    enum Code {
        ;

        private final int value;

        Code(int value) {
            this.value = value;
        }

        /**
         * This is a linear search that returns null for a value no constant has. With no
         * constants, every value gives null.
         */
        static Code fromValue(int value) {
            for (Code code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }
}
