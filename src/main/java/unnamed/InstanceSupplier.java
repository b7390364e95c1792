/*
 * Provider that returns, on every get, the one instance given at construction, which may be null,
 * with equality and hashing based on that instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class InstanceSupplier<T> implements Provider<T>, Serializable {
    @NullableDecl
    private final T instance;

    InstanceSupplier(@NullableDecl T t) {
        this.instance = t;
    }

    @Override
    public final T get() {
        return this.instance;
    }

    @Override
    public final boolean equals(@NullableDecl Object obj) {
        if (obj instanceof InstanceSupplier) {
            InstanceSupplier instanceSupplier = (InstanceSupplier) obj;
            T t = this.instance;
            Object otherInstance = instanceSupplier.instance;
            // Identity covers two null instances; otherwise equals of the held instance decides.
            if (t == otherInstance) {
                return true;
            }
            if (t != null && t.equals(otherInstance)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Gives 31 plus the instance hash, or 31 for null.
        return Arrays.hashCode(new Object[]{this.instance});
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.instance);
        // 22 is the length of the fixed prefix plus the closing parenthesis, so the builder never
        // grows.
        StringBuilder stringBuilder = new StringBuilder((valueOf.length() + 22));
        stringBuilder.append("Suppliers.ofInstance(");
        stringBuilder.append(valueOf);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
