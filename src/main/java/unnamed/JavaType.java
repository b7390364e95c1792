package unnamed;

/**
 * Java type in which a field's value is held.
 */
enum JavaType {
    /**
     * Primitive kinds come first, then the object-held kinds.
     */
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    BOOLEAN,
    STRING,
    BYTE_STRING,
    ENUM,
    MESSAGE
}
