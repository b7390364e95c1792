/*
 * Holder for a value that may be missing, in two forms: of wraps a non-null reference and rejects
 * null, while absent returns one shared empty instance cast to the caller's type.
 */
package unnamed;

import java.io.Serializable;

public abstract class OptionalValue<T> implements Serializable {
    OptionalValue() {
    }

    public abstract boolean isPresent();

    public abstract T get();

    public static <T> OptionalValue<T> of(T reference) {
        Preconditions.requireNonNull(reference);
        return new PresentOptional<>(reference);
    }

    public static <T> OptionalValue<T> absent() {
        return (OptionalValue<T>) EmptyOptional.INSTANCE;
    }
}
