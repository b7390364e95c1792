/*
 * Lets a group of TaskCallback listeners act as one callback: each event is passed on to every
 * listener returned by getListeners, in array order. createArray supplies the typed array that the
 * ListenerGroup base uses for storage.
 */
package unnamed;

public class CompositeListener4 extends ListenerGroup<TaskCallback> implements TaskCallback {

    public CompositeListener4() {
    }

    /**
     * Gives the generic base a TaskCallback array, which it cannot create for itself.
     */
    @Override
    protected TaskCallback[] createArray(int length) {
        return new TaskCallback[length];
    }

    @Override
    public void onStart() {
        TaskCallback[] listeners = getListeners();
        int count = listeners.length;

        // If a listener throws, the exception propagates and the listeners after it are not
        // called.
        for (int i = 0; i < count; ++i) {
            TaskCallback listener = listeners[i];
            listener.onStart();
        }

    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        TaskCallback[] listeners = getListeners();
        int count = listeners.length;

        for (int i = 0; i < count; ++i) {
            TaskCallback listener = listeners[i];
            listener.onProgress(progressInfo);
        }

    }

    @Override
    public void onError(ApiException error) {
        TaskCallback[] listeners = getListeners();
        int count = listeners.length;

        for (int i = 0; i < count; ++i) {
            TaskCallback listener = listeners[i];
            listener.onError(error);
        }

    }

    @Override
    public void onSuccess() {
        TaskCallback[] listeners = getListeners();
        int count = listeners.length;

        for (int i = 0; i < count; ++i) {
            TaskCallback listener = listeners[i];
            listener.onSuccess();
        }
    }
}
