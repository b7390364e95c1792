package unnamed;

enum FieldType {
    SCALAR(false),
    VECTOR(true),
    PACKED_VECTOR(true),
    MAP(false);

    /**
     * The vector flag is accepted but not stored.
     */
    FieldType(boolean vector) {
    }
}
