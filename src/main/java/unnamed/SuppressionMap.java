package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The suppressed throwables recorded per throwable (desugar runtime copy), keyed weakly by identity so that a
 * throwable's entry goes once the throwable is collected.
 */
final class SuppressionMap {
    private final ConcurrentHashMap<IdentityWeakReference, List<Throwable>> map =
            new ConcurrentHashMap<>(16, 0.75f, 10);
    private final ReferenceQueue<Throwable> queue = new ReferenceQueue<>();

    /**
     * The list of throwables suppressed by {@code throwable}; a new empty one is kept and returned when there is
     * none and {@code createOnAbsent} is set, otherwise null.
     */
    public List<Throwable> get(Throwable throwable, boolean createOnAbsent) {
        removeCleared();
        // The lookup key has no queue, so only stored keys are ever polled and removed.
        List<Throwable> list = map.get(new IdentityWeakReference(throwable, null));
        if (list != null || !createOnAbsent) {
            return list;
        }
        // A Vector synchronizes each add, as one list can be reached by several callers.
        List<Throwable> created = new Vector<>(2);
        // putIfAbsent settles a race: a list stored meanwhile by another thread is returned
        // instead.
        List<Throwable> previous = map.putIfAbsent(new IdentityWeakReference(throwable, queue), created);
        return previous != null ? previous : created;
    }

    private void removeCleared() {
        Reference<? extends Throwable> cleared;
        while ((cleared = queue.poll()) != null) {
            // The polled reference is the stored key itself, so its entry is removed.
            map.remove(cleared);
        }
    }
}
