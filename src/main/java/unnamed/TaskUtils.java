package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Waits for Play services tasks.
 */
public final class TaskUtils {

    private TaskUtils() {
    }

    /** Blocks until the task has its result and returns it; a failure is thrown. */
    public static <T> T await(com.google.android.gms.tasks.Task<T> task) throws Exception {
        CountDownLatch completed = new CountDownLatch(1);
        Executor direct = Runnable::run;
        task.addOnSuccessListener(direct, result -> completed.countDown());
        task.addOnFailureListener(direct, exception -> completed.countDown());
        task.addOnCanceledListener(direct, completed::countDown);
        completed.await();
        return task.getResult(Exception.class);
    }
}
