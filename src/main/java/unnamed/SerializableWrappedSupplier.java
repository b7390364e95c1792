package unnamed;

import java.io.Serializable;

/**
 * A serializable supplier that asks its (serializable) delegate once and then keeps the value (Guava library
 * copy, as Play services carries it).
 */
final class SerializableWrappedSupplier<T> implements Provider<T>, Serializable {

    private static final long serialVersionUID = 0;

    private final Provider<T> delegate;
    /**
     * Both fields are transient, so a deserialised copy starts uninitialised and asks the delegate
     * again.
     */
    private transient volatile boolean initialized;
    private transient T value;

    SerializableWrappedSupplier(Provider<T> delegate) {
        this.delegate = Preconditions.requireNonNull(delegate);
    }

    @Override
    public T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    T computed = delegate.get();
                    // The value is written before the volatile flag. A thread that sees
                    // initialized as true therefore also sees the value.
                    value = computed;
                    initialized = true;
                    return computed;
                }
            }
        }
        return value;
    }
}
