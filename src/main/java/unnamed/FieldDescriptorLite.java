package unnamed;

/**
 * Describes a field kept in a {@link FieldSet}; fields sort by number.
 */
interface FieldDescriptorLite<T extends FieldDescriptorLite<T>> extends Comparable<T> {
    /**
     * Field number; descriptors are ordered by this key.
     */
    int getNumber();

    JavaType getJavaType();

    boolean isRepeated();

    boolean isPacked();
}
