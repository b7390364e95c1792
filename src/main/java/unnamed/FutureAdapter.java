/*
 * Bridges callback code to a ResultFuture. getFuture calls the resolver at once on the caller's
 * thread, hands it a completer, and wraps the completer's CompletableFuture in a delegating
 * ResultFuture.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Turns a callback-style operation into a {@link ResultFuture}: the resolver gets a completer and
 * completes the future through it.
 */
public final class FutureAdapter {

    private FutureAdapter() {
    }

    /** Starts the operation; what the resolver returns only names it. */
    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    /** Completes the future once. */
    public static final class Completer<T> {
        private final CompletableFuture<T> future = new CompletableFuture<>();

        /**
         * Only the first of set, setException or setCancelled takes effect; each later call
         * returns false.
         */
        public boolean set(T value) {
            return future.complete(value);
        }

        public boolean setException(Throwable error) {
            return future.completeExceptionally(error);
        }

        public boolean setCancelled() {
            // Cancelling with false does not interrupt whatever is still running.
            return future.cancel(false);
        }
    }

    public static <T> ResultFuture<T> getFuture(Resolver<T> resolver) {
        Completer<T> completer = new Completer<>();
        try {
            // The resolver's return value is discarded.
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            // An exception thrown while starting the operation fails the future instead of
            // propagating, and get then rethrows it wrapped in an ExecutionException.
            completer.setException(e);
        }
        CompletableFuture<T> future = completer.future;
        return new ResultFuture<T>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Cancelling here completes the same future, so later completer calls return
                // false.
                return future.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }

            @Override
            public boolean isDone() {
                return future.isDone();
            }

            @Override
            public T get() throws InterruptedException, ExecutionException {
                return future.get();
            }

            @Override
            public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return future.get(timeout, unit);
            }
        };
    }
}
