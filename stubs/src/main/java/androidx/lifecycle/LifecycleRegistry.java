// Stand-in for androidx.lifecycle.LifecycleRegistry (AndroidX Lifecycle runtime): holds the current
// state of one LifecycleOwner and brings each added observer up or down to it, one event at a time.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final List<Entry> entries = new ArrayList<>();
    private State state = State.INITIALIZED;
    private boolean syncing;
    private boolean resync;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(Event event) {
        moveTo(event.getTargetState());
    }

    public void setCurrentState(State newState) {
        moveTo(newState);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        for (Entry entry : entries) {
            if (entry.observer == observer) {
                return;
            }
        }
        Entry entry = new Entry(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        entries.add(entry);
        if (!syncing) {
            syncing = true;
            bring(entry);
            syncing = false;
        } else {
            resync = true;
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry.observer == observer) {
                entry.removed = true;
                entries.remove(i);
                return;
            }
        }
    }

    private void moveTo(State next) {
        if (state == next) {
            return;
        }
        state = next;
        if (syncing) {
            resync = true;
            return;
        }
        syncing = true;
        do {
            resync = false;
            List<Entry> snapshot = new ArrayList<>(entries);
            boolean down = !snapshot.isEmpty() && snapshot.get(0).state.compareTo(state) > 0;
            if (down) {
                // Going down, the newest observer hears the event first.
                for (int i = snapshot.size() - 1; i >= 0 && !resync; i--) {
                    bring(snapshot.get(i));
                }
            } else {
                for (int i = 0; i < snapshot.size() && !resync; i++) {
                    bring(snapshot.get(i));
                }
            }
        } while (resync);
        syncing = false;
    }

    private void bring(Entry entry) {
        while (!entry.removed && entry.state.compareTo(state) < 0) {
            Event event = Event.upFrom(entry.state);
            if (event == null) {
                break;
            }
            entry.state = event.getTargetState();
            entry.dispatch(owner, event);
        }
        while (!entry.removed && entry.state.compareTo(state) > 0) {
            Event event = Event.downFrom(entry.state);
            if (event == null) {
                entry.state = state;
                break;
            }
            entry.state = event.getTargetState();
            entry.dispatch(owner, event);
        }
    }

    private static final class Entry {
        final LifecycleObserver observer;
        State state;
        boolean removed;

        Entry(LifecycleObserver observer, State state) {
            this.observer = observer;
            this.state = state;
        }

        void dispatch(LifecycleOwner owner, Event event) {
            // Only DefaultLifecycleObserver and LifecycleEventObserver get calls here. The library
            // also adapts other observers, such as ones with OnLifecycleEvent methods, and this
            // stub never calls those.
            if (observer instanceof DefaultLifecycleObserver) {
                DefaultLifecycleObserver o = (DefaultLifecycleObserver) observer;
                switch (event) {
                    case ON_CREATE: o.onCreate(owner); break;
                    case ON_START: o.onStart(owner); break;
                    case ON_RESUME: o.onResume(owner); break;
                    case ON_PAUSE: o.onPause(owner); break;
                    case ON_STOP: o.onStop(owner); break;
                    case ON_DESTROY: o.onDestroy(owner); break;
                    default: break;
                }
            }
            if (observer instanceof LifecycleEventObserver) {
                ((LifecycleEventObserver) observer).onStateChanged(owner, event);
            }
        }
    }
}
