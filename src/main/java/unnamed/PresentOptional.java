/*
 * Non-empty optional: isPresent is always true, and get returns the held reference.
 */
package unnamed;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class PresentOptional<T> extends OptionalValue<T> {
    private final T reference;

    @Override
    public final T get() {
        return this.reference;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.reference);
        // Capacity is the value's length plus 13, the 12 characters of "Optional.of(" and the
        // closing parenthesis.
        StringBuilder sb = new StringBuilder((valueOf.length() + 13));
        sb.append("Optional.of(");
        sb.append(valueOf);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // The value's own hash plus a fixed constant.
        return this.reference.hashCode() + 1502476572;
    }

    @Override
    public final boolean equals(@NullableDecl Object other) {
        // Equal only to another PresentOptional holding an equal value.
        if (other instanceof PresentOptional) {
            PresentOptional optional = (PresentOptional) other;
            return this.reference.equals(optional.reference);
        }
        return false;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    PresentOptional(T reference) {
        this.reference = reference;
    }
}
