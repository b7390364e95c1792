/*
 * Ties the generic extension schema to GeneratedMessage. A message has extensions only if it is an
 * ExtendableMessage, and its extensions FieldSet is read directly from that message. Extension
 * lookup is passed to the registry by containing message and field number.
 */
package unnamed;

import java.util.Map;

final class ExtensionSchema extends ExtensionSchema2<GeneratedMessage.FieldDescriptor> {
    @Override
    final boolean hasExtensions(MessageLite messageLite) {
        return messageLite instanceof GeneratedMessage.ExtendableMessage;
    }

    @Override
    final FieldSet<GeneratedMessage.FieldDescriptor> getExtensionsFrom(Object obj) {
        return ((GeneratedMessage.ExtendableMessage) obj).extensions;
    }

    @Override
    final FieldSet<GeneratedMessage.FieldDescriptor> getImmutableExtensions(Object obj) {
        // Returns whatever ensureExtensionsMutable gives back for the message, rather than reading
        // the field directly.
        return ((GeneratedMessage.ExtendableMessage) obj).ensureExtensionsMutable();
    }

    @Override
    final void clearExtensions(Object obj) {
        // Makes the message's current extensions FieldSet immutable in place.
        getExtensionsFrom(obj).makeImmutable();
    }

    @Override
    final int getSerializedSize(Map.Entry<?, ?> entry) {
        GeneratedMessage.FieldDescriptor fieldDescriptor = (GeneratedMessage.FieldDescriptor) entry.getKey();
        throw new NoSuchMethodError();
    }

    @Override
    final Object findExtension(ExtensionRegistry extensionRegistry, MessageLite messageLite, int i) {
        return extensionRegistry.findExtension(messageLite, i);
    }

    @Override
    final void serializeEntry(FieldWriter fieldWriter, Map.Entry<?, ?> entry) {
        GeneratedMessage.FieldDescriptor fieldDescriptor = (GeneratedMessage.FieldDescriptor) entry.getKey();
        throw new NoSuchMethodError();
    }
}
