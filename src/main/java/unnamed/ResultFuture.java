package unnamed;

import java.util.concurrent.Future;

/**
 * The pending result of a worker or other asynchronous operation.
 */
public interface ResultFuture<T> extends Future<T> {
}
