/*
 * Fans each handled entry out to every registered ItemHandler, one after another.
 */
package unnamed;

public class CompositeListener3<T extends Stateful> extends ListenerGroup<ItemHandler<T>> implements ItemHandler<T> {

    @Override
    public void handle(T entry) {
        for (ItemHandler<T> listener : getListeners()) {
            listener.handle(entry);
        }
    }

    @Override
    protected ItemHandler<T>[] createArray(int size) {
        return new ItemHandler[size];
    }
}
