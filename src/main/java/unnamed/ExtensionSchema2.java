/*
 * Declares per-message operations on extension sets: a presence check, reading, clearing, writing
 * and sizing of entries, and registry lookup of an extension by field number. MessageSetSchema
 * drives these, gating most of them on hasExtensions.
 */
package unnamed;

import java.util.Map;

/**
 * Abstraction for various message extensions.
 */
abstract class ExtensionSchema2<T extends FieldDescriptorLite<T>> {
    abstract boolean hasExtensions(MessageLite prototype);

    abstract FieldSet<T> getExtensionsFrom(Object message);

    abstract FieldSet<T> getImmutableExtensions(Object message);

    abstract void clearExtensions(Object message);

    abstract void serializeEntry(FieldWriter writer, Map.Entry<?, ?> extension);

    abstract int getSerializedSize(Map.Entry<?, ?> extension);

    abstract Object findExtension(ExtensionRegistry extensionRegistry, MessageLite defaultInstance, int number);
}
