/*
 * Supplies an executor with a single worker thread, so submitted tasks run one at a time in
 * submission order.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

abstract class ExecutorFactory3 {
    static Executor createSerialExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
