/*
 * Gives package code raw access to object fields by offset through sun.misc.Unsafe, plus byte
 * reads and writes on arrays through a long index. The Unsafe instance is fetched once by
 * reflection when the class is loaded and shared by every call.
 */
package unnamed;

import java.lang.reflect.Field;
import sun.misc.Unsafe;

/**
 * Byte access by long index, and object fields by their field offset.
 */
final class UnsafeMemory {
    private static final Unsafe unsafe = loadUnsafe();

    private UnsafeMemory() {
    }

    /**
     * Reads Unsafe's private static field theUnsafe; gives null when reflection fails.
     */
    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Plain array access: the long index is narrowed to int before use.
     */
    static byte getByte(byte[] target, long index) {
        return target[(int) index];
    }

    static void putByte(byte[] target, long index, byte value) {
        target[(int) index] = value;
    }

    static Object getObject(Object target, long offset) {
        return unsafe.getObject(target, offset);
    }

    static void putObject(Object target, long offset, Object value) {
        unsafe.putObject(target, offset, value);
    }
}
