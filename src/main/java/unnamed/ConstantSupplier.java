package unnamed;

import java.io.Serializable;

/**
 * A supplier that always gives the same value, which may be null (Guava library copy, as Play services carries
 * it).
 */
final class ConstantSupplier<T> implements Provider<T>, Serializable {

    /**
     * Fixed serial id; keep it unless the serialized form changes.
     */
    private static final long serialVersionUID = 0;

    private final T value;

    ConstantSupplier(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // The same value on every call, null included.
        return value;
    }
}
