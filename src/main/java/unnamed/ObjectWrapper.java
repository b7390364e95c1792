/*
 * Wraps any object as an IObjectWrapper binder stub and recovers it later. unwrap returns the
 * stored value directly when given a local ObjectWrapper. Otherwise it reads, through reflection,
 * the single non-synthetic declared field of the wrapper's binder, which must not already be
 * accessible.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Field;

public final class ObjectWrapper<T> extends IObjectWrapper.Stub {
    private final T value;

    private ObjectWrapper(T wrappedObject) {
        this.value = wrappedObject;
    }

    public static <T> IObjectWrapper wrap(T wrappedObject) {
        return new ObjectWrapper<>(wrappedObject);
    }

    public static <T> T unwrap(IObjectWrapper wrapper) {
        // Local case: the wrapper is this class, so the stored value is cast to the caller's type
        // without a check.
        if (wrapper instanceof ObjectWrapper) {
            return (T) ((ObjectWrapper) wrapper).value;
        } else {
            IBinder binder = wrapper.asBinder();
            Field[] declaredFields = binder.getClass().getDeclaredFields();
            Field field = null;
            int len = 0;

            // Synthetic fields are skipped; len counts the others, and field ends on the last one
            // seen.
            for (Field declaredField : declaredFields) {
                if (!declaredField.isSynthetic()) {
                    ++len;
                    field = declaredField;
                }
            }

            if (len != 1) {
                // The message reports all declared fields, synthetic ones included, e.g. two plain
                // fields plus one synthetic are reported as 3.
                int fieldCount = declaredFields.length;
                StringBuilder message = (new StringBuilder(64)).append("Unexpected number of IObjectWrapper declared fields: ").append(fieldCount);
                throw new IllegalArgumentException(message.toString());
            } else {
                if (field.isAccessible()) {
                    throw new IllegalArgumentException("IObjectWrapper declared field not private!");
                } else {
                    // Opens the private field so it can be read from the binder.
                    field.setAccessible(true);

                    try {
                        return (T) field.get(binder);
                    } catch (NullPointerException e) {
                        throw new IllegalArgumentException("Binder object is null.", e);
                    } catch (IllegalAccessException e) {
                        throw new IllegalArgumentException("Could not access the field in remoteBinder.", e);
                    }
                }
            }
        }
    }
}
