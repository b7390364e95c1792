package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds listeners of one type; subclasses implement the listener interface and pass each call
 * on to the listeners of {@link #getListeners()}.
 */
public abstract class ListenerGroup<L> {
    protected final Logger3 logger = TagLogger.getLogger(getClass());

    /**
     * Copy-on-write, so a listener may add or remove listeners while a call is being passed on.
     */
    private final CopyOnWriteArrayList<L> listeners = new CopyOnWriteArrayList<>();

    public void addListener(L listener) {
        if (listener != null) {
            // Null is ignored, and a listener that is already present is not added twice.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    /**
     * @return the listeners registered now, in the order they were added
     */
    protected L[] getListeners() {
        // Returns a copy, so later additions or removals do not change an array already handed
        // out.
        return listeners.toArray(createArray(0));
    }

    /**
     * Creates an array of the listener type.
     */
    protected abstract L[] createArray(int size);
}
