/*
 * Holds one enum state value and notifies registered listeners, passing this holder, each time
 * setState changes the value. The initial state is stored without a null check.
 */
package unnamed;

public class StateHolder<T extends Stateful, E extends Enum> implements Stateful<T, E> {

    private final CompositeListener3<T> listeners = new CompositeListener3<T>();
    private E state;

    public StateHolder(E initState) {
        this.state = initState;
    }

    @Override
    public E getState() {
        return this.state;
    }

    @Override
    public void addListener(ItemHandler<T> listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeListener(ItemHandler<T> listener) {
        listeners.removeListener(listener);
    }

    public void setState(E state) {
        // Null is rejected on every change, unlike the constructor's initial state.
        if (state == null) {
            throw new NullPointerException("state can not be null");
        }

        // Compares by reference, which is exact for enum constants; setting the current state
        // again notifies no one.
        if (this.state != state) {
            this.state = state;
            ((CompositeListener3) listeners).handle((Stateful) this);
        }
    }
}
