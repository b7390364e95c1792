/*
 * Shared machinery for message classes. Subclasses register their default instance in a static map
 * and answer operations in dynamicMethod. Builders start from a mutable instance made by the
 * default instance, freeze it on buildPartial and copy it again in copyOnWrite. Freezing and
 * copying work by reflection over every non-static field up the class chain, and extension fields
 * live in a FieldSet that is copied before it is first changed.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated message classes. A subclass answers the operations of
 * {@link ProtoMessage.Operation} in {@link #dynamicMethod}; its builder edits a private mutable
 * instance and copies it before the first change after a build.
 */
public abstract class GeneratedMessage<M extends GeneratedMessage<M, B>, B extends GeneratedMessage.GeneratedBuilder<M, B>>
        implements MessageLite {

    /**
     * Filled by the static initializers of subclasses, which can run on different threads, hence
     * the concurrent map.
     */
    private static final Map<Class<?>, GeneratedMessage<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    /**
     * Starts as the shared default set and is frozen in makeImmutable.
     */
    UnknownFieldSet unknownFields = UnknownFieldSet.getDefaultInstance();

    protected abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    static <T extends GeneratedMessage<?, ?>> void registerDefaultInstance(Class<T> clazz, T defaultInstance) {
        defaultInstances.put(clazz, defaultInstance);
    }

    /**
     * Returns the registered default instance, initializing the class first if it has not yet
     * registered itself.
     */
    static <T> T getDefaultInstance(Class<T> clazz) {
        Object instance = defaultInstances.get(clazz);
        // A missing entry may only mean the class has not been initialized yet. Class.forName with
        // initialize true runs its static block, which registers the instance, and the map is then
        // read again. For FirstItem, this registers DEFAULT_INSTANCE.
        if (instance == null) {
            try {
                Class.forName(clazz.getName(), true, clazz.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            instance = defaultInstances.get(clazz);
        }
        // Still missing means the class never registers itself.
        if (instance == null) {
            throw new IllegalStateException("No default instance registered for " + clazz.getName());
        }
        return clazz.cast(instance);
    }

    static Object newMessageInfo(MessageLite defaultInstance, String info, Object[] objects) {
        // The info string is ignored; only the default instance and the field objects are kept.
        return new RawMessageInfo(defaultInstance, objects);
    }

    static Object invokeMethod(Method method, Object object, Object... params) {
        try {
            return method.invoke(object, params);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot call accessor " + method.getName(), e);
        } catch (InvocationTargetException e) {
            // The accessor's own runtime exceptions and errors are rethrown unchanged; only
            // checked causes get wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Accessor " + method.getName() + " failed", cause);
        }
    }

    static LongList emptyLongList() {
        return LongArrayList.emptyList();
    }

    static <E> ProtoList<E> emptyProtobufList() {
        return FastArrayList.empty();
    }

    static LongList mutableCopy(LongList list) {
        int size = list.size();
        // Capacity doubles the current size, or is 10 for an empty list, so a list of 4 gets room
        // for 8.
        return list.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
    }

    static <E> ProtoList<E> mutableCopy(ProtoList<E> list) {
        int size = list.size();
        return list.copyWithCapacity(size == 0 ? 10 : size * 2);
    }

    @Override
    public final M getMessage() {
        return (M) dynamicMethod(Operation.GET_DEFAULT_INSTANCE, null, null);
    }

    @Override
    public final boolean isReady() {
        // The subclass answers with a Byte, and only 1 counts as ready.
        return ((Byte) dynamicMethod(Operation.GET_MEMOIZED_IS_INITIALIZED, null, null)).byteValue() == 1;
    }

    @Override
    public final B newBuilderForType() {
        return (B) dynamicMethod(Operation.NEW_BUILDER, null, null);
    }

    protected final B createBuilder() {
        return newBuilderForType();
    }

    /**
     * Freezes the repeated fields and the unknown fields, so a built message no longer changes.
     */
    void makeImmutable() {
        // Only ProtoList values are frozen in this loop; unknownFields is not a ProtoList, so it
        // is frozen separately afterwards.
        for (Field field : instanceFields(getClass())) {
            Object value = read(field, this);
            if (value instanceof ProtoList) {
                ((ProtoList<?>) value).makeImmutable();
            }
        }
        unknownFields.makeImmutable();
    }

    @Override
    public String toString() {
        return MessageTextFormat.toDebugString(this, super.toString());
    }

    private static List<Field> instanceFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks up to Object so fields declared in superclasses are included. setAccessible lets
        // private fields be read and set.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Order in which a writer takes the fields of a message.
     */
    static final class Order {
        static final int ASCENDING = 1;
        static final int DESCENDING = 2;

        private Order() {
        }
    }

    public abstract static class GeneratedBuilder<M extends GeneratedMessage<M, B>, B extends GeneratedBuilder<M, B>>
            implements MessageLite.Builder, ContentHolder {
        private final M defaultInstance;
        protected M instance;
        protected boolean isBuilt;

        protected GeneratedBuilder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            // The builder never edits the default instance, only a fresh mutable instance made
            // from it.
            this.instance = (M) defaultInstance.dynamicMethod(Operation.NEW_MUTABLE_INSTANCE, null, null);
        }

        /**
         * Replaces the built instance by a fresh mutable copy before it is changed.
         */
        protected final void copyOnWrite() {
            // Every call copies, whatever isBuilt says. Field values are copied by reference, so
            // the copy holds the very list objects that were frozen at build time.
            M copy = (M) instance.dynamicMethod(Operation.NEW_MUTABLE_INSTANCE, null, null);
            for (Field field : instanceFields(instance.getClass())) {
                try {
                    field.set(copy, field.get(instance));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            instance = copy;
            isBuilt = false;
        }

        @Override
        public final M buildPartial() {
            // The first call freezes the instance. Later calls return the same object until
            // copyOnWrite swaps in a new one and clears isBuilt.
            if (!isBuilt) {
                instance.makeImmutable();
                isBuilt = true;
            }
            return instance;
        }

        public final M build() {
            M result = buildPartial();
            // The message is already frozen when this throws.
            if (!result.isReady()) {
                throw new IllegalStateException("Message is missing required fields: " + result.getClass().getName());
            }
            return result;
        }

        @Override
        public final M getMessage() {
            // Returns the default instance, not the instance under construction.
            return defaultInstance;
        }

        @Override
        public final boolean isReady() {
            return instance.isReady();
        }
    }

    /**
     * A message that also carries extension fields.
     */
    public abstract static class ExtendableMessage<M extends ExtendableMessage<M, B>, B extends GeneratedBuilder<M, B>>
            extends GeneratedMessage<M, B> {
        /**
         * Begins as the shared frozen empty set, so the first write must go through
         * ensureExtensionsMutable, which swaps in a mutable copy. Later writes reuse that copy
         * until makeImmutable freezes it again.
         */
        FieldSet<FieldDescriptor> extensions = FieldSet.emptySet();

        final FieldSet<FieldDescriptor> ensureExtensionsMutable() {
            if (extensions.isImmutable()) {
                extensions = extensions.copy();
            }
            return extensions;
        }

        @Override
        void makeImmutable() {
            // Freezes the ordinary fields first and the extensions after them.
            super.makeImmutable();
            extensions.makeImmutable();
        }
    }

    /**
     * Describes one extension field: its number, wire type and whether it repeats.
     */
    static final class FieldDescriptor implements FieldDescriptorLite<FieldDescriptor> {
        private final int number;
        private final FieldType type;
        private final boolean repeated;
        private final boolean packed;

        FieldDescriptor(int number, FieldType type, boolean repeated, boolean packed) {
            this.number = number;
            this.type = type;
            this.repeated = repeated;
            this.packed = packed;
        }

        @Override
        public int getNumber() {
            return number;
        }

        @Override
        public JavaType getJavaType() {
            return type.getJavaType();
        }

        @Override
        public boolean isRepeated() {
            return repeated;
        }

        @Override
        public boolean isPacked() {
            return packed;
        }

        @Override
        public int compareTo(FieldDescriptor other) {
            // Orders descriptors by field number, so FieldSet's sorted map keeps extensions in
            // number order; two descriptors with the same number compare as equal keys.
            return Integer.compare(number, other.number);
        }
    }

    public static class GeneratedExtension<ContainingType extends MessageLite, Type>
            extends ExtensionDescriptor<ContainingType, Type> {
    }

    /**
     * Parser of one message type, made from that type's default instance.
     */
    public static class SerializedParser<T extends GeneratedMessage<T, ?>> extends AbstractMessage<T> {
        private final T defaultInstance;

        public SerializedParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    /**
     * Message info kept as the generated class passes it: its default instance and its field
     * objects. A message with no field objects is read and written in the message-set form.
     */
    private static final class RawMessageInfo implements MessageInfo {
        private final MessageLite defaultInstance;
        private final Object[] objects;

        RawMessageInfo(MessageLite defaultInstance, Object[] objects) {
            this.defaultInstance = defaultInstance;
            this.objects = objects;
        }

        @Override
        public int getCount() {
            // A count of 0 means no field objects, as with FirstItem's empty array.
            return objects.length;
        }

        @Override
        public boolean isEmpty() {
            return objects.length == 0;
        }

        @Override
        public MessageLite getFirst() {
            return defaultInstance;
        }
    }
}
