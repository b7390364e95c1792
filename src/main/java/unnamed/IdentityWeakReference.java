/*
 * Weak reference to a Throwable whose equality and hash depend on the referent's identity, so it
 * can serve as a hash key after garbage collection.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class IdentityWeakReference extends WeakReference<Throwable> {
    private final int identityHash;

    public IdentityWeakReference(Throwable referent, ReferenceQueue<Throwable> queue) {
        super(referent, queue);
        // A referent is required because the identity hash is taken from it.
        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        // Cached here, so hashCode stays the same after the referent is cleared.
        this.identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || other.getClass() != IdentityWeakReference.class) {
            return false;
        }
        if (this == other) {
            return true;
        }
        IdentityWeakReference ref = (IdentityWeakReference) other;
        // Requires both the same cached hash and the very same referent object.
        if (this.identityHash != ref.identityHash || get() != ref.get()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
