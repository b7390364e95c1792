package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An {@link AtomicReference} based {@link Disposable} that allows only one successful disposal
 * of its contents.
 *
 * @param <T> the wrapped object type
 */
abstract class AtomicDisposable<T> extends AtomicReference<T> implements Disposable {

  /**
   * Constructs a {@link AtomicDisposable} with some initial value
   * which can't be {@code null} (checked).
   *
   * @param value the value wrapped, not {@code null}
   */
  AtomicDisposable(T value) {
    // Null is rejected because null is the disposed marker.
    super(Preconditions3.requireNonNull(value, "value is null"));
  }

  /**
   * Called when disposing the current non-null value.
   *
   * @param value the value to dispose
   */
  protected abstract void onDispose(T value);

  public final boolean isDisposed() {
    // A null value means disposal has already happened.
    return get() == null;
  }

  @Override
  public final void dispose() {
    // Cheap early exit; getAndSet below decides which caller actually disposes, so onDispose runs
    // at most once even under races.
    if (get() != null) {
      T old = getAndSet(null);
      if (old != null) {
        onDispose(old);
      }
    }
  }
}
