/*
 * Field shapes; VECTOR and PACKED_VECTOR are built with the flag true.
 */
package unnamed;

enum FieldCollection {
    SCALAR(false),
    VECTOR(true),
    PACKED_VECTOR(true),
    MAP(false);

    FieldCollection(boolean vector) {
    }
}
