package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A value passed through steps off the calling thread: {@code of(value).map(step)
 * .subscribeOn(io).observeOn(main).subscribe(onResult, onError)}. The steps run one after the
 * other on the subscribeOn scheduler (the calling thread without one); the result or the first
 * failure is delivered on the observeOn scheduler (the thread of the steps without one).
 */
public final class AsyncChain<T> {

    private final Object value;
    private final List<ThrowingFunction<Object, Object>> steps;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    private AsyncChain(Object value, List<ThrowingFunction<Object, Object>> steps, Scheduler subscribeScheduler,
                       Scheduler observeScheduler) {
        this.value = value;
        this.steps = steps;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public static <T> AsyncChain<T> of(T value) {
        return new AsyncChain<>(value, new ArrayList<>(), null, null);
    }

    @SuppressWarnings("unchecked")
    public <R> AsyncChain<R> map(ThrowingFunction<? super T, ? extends R> step) {
        // Copies the step list so each derived chain keeps its own steps. The chain this is called
        // on stays unchanged and can be subscribed again.
        List<ThrowingFunction<Object, Object>> next = new ArrayList<>(steps);
        next.add(input -> step.apply((T) input));
        return new AsyncChain<>(value, next, subscribeScheduler, observeScheduler);
    }

    public AsyncChain<T> subscribeOn(Scheduler scheduler) {
        return new AsyncChain<>(value, steps, scheduler, observeScheduler);
    }

    public AsyncChain<T> observeOn(Scheduler scheduler) {
        return new AsyncChain<>(value, steps, subscribeScheduler, scheduler);
    }

    /**
     * Starts the chain. After the handle is cancelled nothing more is delivered.
     */
    @SuppressWarnings("unchecked")
    public ChainHandle subscribe(Consumer<? super T> onResult, Consumer<? super Throwable> onError) {
        Run run = new Run();
        Runnable work = () -> {
            Object current = value;
            Throwable failure = null;
            try {
                for (ThrowingFunction<Object, Object> step : steps) {
                    // Checked before each step, so cancelling stops the chain between steps but
                    // never interrupts a running one.
                    if (run.isCancelled()) {
                        return;
                    }
                    current = step.apply(current);
                }
            } catch (Throwable e) {
                failure = e;
            }
            // Copied into effectively final locals so the delivery lambda can capture them.
            Object result = current;
            Throwable error = failure;
            Runnable delivery = () -> {
                // Checked again here, since cancel may come after the work finished but before the
                // observe scheduler runs the delivery.
                if (run.isCancelled()) {
                    return;
                }
                if (error != null) {
                    onError.accept(error);
                } else {
                    onResult.accept((T) result);
                }
            };
            if (observeScheduler != null) {
                // From here on the run holds the delivery's handle, so cancel reaches whichever
                // part is pending.
                run.set(observeScheduler.schedule(delivery));
            } else {
                delivery.run();
            }
        };
        if (subscribeScheduler != null) {
            run.set(subscribeScheduler.schedule(work));
        } else {
            // Without a subscribe scheduler the whole chain, delivery included, may finish before
            // subscribe returns.
            work.run();
        }
        return run;
    }

    /**
     * Handle of one subscription; it cancels whatever part of the chain is scheduled at the time.
     */
    private static final class Run implements ChainHandle {
        private volatile boolean cancelled;
        private volatile ChainHandle current;

        void set(ChainHandle handle) {
            current = handle;
            // Checked after storing the handle, so a cancel that raced ahead of set still cancels
            // the newly scheduled part.
            if (cancelled) {
                handle.cancel();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            ChainHandle handle = current;
            if (handle != null) {
                handle.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
