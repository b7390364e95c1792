/*
 * Delivers a finished Task to a CompletionNotifier's listener, reading and calling the listener
 * under the notifier's lock; with no listener set, nothing happens.
 */
package unnamed;

final class CallbackRunnable implements Runnable {
    private final Task result;
    private final CompletionNotifier manager;

    CallbackRunnable(CompletionNotifier manager, Task result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        synchronized (this.manager.lock) {
            if (this.manager.listener != null) {
                this.manager.listener.onComplete(this.result);
            }
        }
    }
}
