/*
 * Forwards every SearchSession.Listener event to each listener held by the inherited
 * ListenerGroup, in the order getListeners returns them. createArray supplies the group with
 * correctly typed arrays. If a listener throws, the exception propagates and the listeners after
 * it miss that event.
 */
package unnamed;

public class CompositeListener2 extends ListenerGroup<SearchSession.Listener> implements SearchSession.Listener {
    @Override
    public void onOpen(final SearchState state) {
        for(final SearchSession.Listener listener:  getListeners()){
            listener.onOpen(state);
        }
    }

    @Override
    protected SearchSession.Listener[] createArray(final int size) {
        return new SearchSession.Listener[size];
    }

    @Override
    public void onClose(final SearchState state) {
        for(final SearchSession.Listener listener:  getListeners()){
            listener.onClose(state);
        }
    }

    @Override
    public void onUpdate(final SearchState state) {
        for(final SearchSession.Listener listener:  getListeners()){
            listener.onUpdate(state);
        }
    }

    @Override
    public void onError(final SearchState state) {
        for(final SearchSession.Listener listener:  getListeners()){
            listener.onError(state);
        }
    }
}
