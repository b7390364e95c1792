/*
 * MessageInfo implementation whose every method throws NoSuchMethodError, so any call on it fails.
 */
package unnamed;

final class UnsupportedSupplier implements MessageInfo {
    @Override
    public final int getCount() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isEmpty() {
        throw new NoSuchMethodError();
    }

    @Override
    public final MessageLite getFirst() {
        throw new NoSuchMethodError();
    }
}
