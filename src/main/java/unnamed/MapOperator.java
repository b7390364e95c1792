/*
 * Observable operator that applies a mapper to each source item and emits the results to the
 * observer. subscribeActual wraps the observer in a MapSubscriber, which maps in onNext in the
 * normal case and in poll when a fused queue is used; a mapper exception or null result ends the
 * stream through fail in onNext, but propagates out of poll to its caller.
 */
package unnamed;

public final class MapOperator<T, U> extends AbstractMapOperator<T,U> {

    final ThrowingFunction<? super T, ? extends U> mapper;

    public MapOperator(SourceObservable<T> source, ThrowingFunction<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super U> observer) {
        source.subscribe(new MapSubscriber<>(observer, mapper));
    }

    static final class MapSubscriber<T, U> extends AbstractMapSubscriber<T, U> {

        final ThrowingFunction<? super T, ? extends U> mapper;

        MapSubscriber(Observer<? super U> actual,
                      ThrowingFunction<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // When sourceMode is not zero the item is not mapped here; the downstream gets null
            // and takes mapped values from poll instead.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;

            try {
                v = mapper.apply(t);
                // A null result is rejected here so it reaches fail just like an exception thrown
                // by the mapper.
                Preconditions3.requireNonNull(v, "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                return;
            }

            downstream.onNext(v);
        }

        @Override
        public U poll() throws Exception {
            // When the queue yields null, no mapping happens and null is returned.
            T item = queue.poll();
            U u = null;
            if (item != null) {
                u = mapper.apply(item);
                Preconditions3.requireNonNull(u, "The mapper function returned a null value.");
            }
            return u;
        }
    }

}
