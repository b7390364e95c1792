package unnamed;

/**
 * Turns a value into another form, e.g. a payload into its bytes.
 */
public interface PayloadTransform<T, R> {
    /**
     * For a PayloadRequest, R is byte[], the payload's bytes.
     */
    R apply(T value);
}
