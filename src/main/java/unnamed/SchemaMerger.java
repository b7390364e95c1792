/*
 * Merges the unknown fields and extensions of one message into another through the given schemas,
 * leaving other unchanged.
 */
package unnamed;

final class SchemaMerger {
    private SchemaMerger() {
    }

    /**
     * Sets message's unknown fields to its own followed by those of other.
     */
    static <T, B> void mergeUnknownFields(FieldSchema<T, B> schema, Object message, Object other) {
        schema.setFields(message, schema.unionFields(schema.getFields(message), schema.getFields(other)));
    }

    /**
     * Skips the merge when other carries no extensions, so message's extension set is left
     * untouched in that case.
     */
    static <T extends FieldDescriptorLite<T>> void mergeExtensions(ExtensionSchema2<T> schema, Object message, Object other) {
        FieldSet<T> otherExtensions = schema.getExtensionsFrom(other);
        if (!otherExtensions.isEmpty()) {
            schema.getImmutableExtensions(message).mergeFrom(otherExtensions);
        }
    }
}
