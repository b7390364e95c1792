/*
 * Creates a new mutable message by asking the default instance's dynamic method for
 * NEW_MUTABLE_INSTANCE.
 */
package unnamed;

final class LiteSchema implements Schema {
    @Override
    public Object newInstance(Object defaultInstance) {
        return ((GeneratedMessage<?, ?>) defaultInstance).dynamicMethod(ProtoMessage.Operation.NEW_MUTABLE_INSTANCE, null, null);
    }
}
