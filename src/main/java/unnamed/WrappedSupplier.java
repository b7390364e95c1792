package unnamed;

/**
 * A supplier that asks its delegate once and then keeps the value (Guava library copy, as Play services
 * carries it); the delegate is dropped after the first call.
 */
final class WrappedSupplier<T> implements Provider<T> {

    private volatile Provider<T> delegate;
    private volatile boolean initialized;
    private T value;

    WrappedSupplier(Provider<T> delegate) {
        this.delegate = Preconditions.requireNonNull(delegate);
    }

    @Override
    public T get() {
        // initialized is written after value and is volatile. A thread that sees it true without
        // the lock also sees value.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    T computed = delegate.get();
                    value = computed;
                    initialized = true;
                    // The delegate is never asked again once the flag is set.
                    delegate = null;
                    return computed;
                }
            }
        }
        return value;
    }
}
