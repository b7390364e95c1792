package unnamed;

/**
 * Tells the cancel-listener of a {@link CompletionForwarder}, if it still has one, that the task was cancelled
 * (GMS tasks library copy).
 */
final class CompletionTask implements Runnable {

    private final CompletionForwarder<?> forwarder;

    CompletionTask(CompletionForwarder<?> forwarder) {
        this.forwarder = forwarder;
    }

    @Override
    public void run() {
        // Called under the lock, so a listener cleared under the same lock is never told
        // afterwards.
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onCanceled();
            }
        }
    }
}
