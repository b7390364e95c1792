/*
 * Lets optional global hooks replace or wrap schedulers. initScheduler builds a scheduler from a
 * Callable, through the supplier hook when one is set, and wrapScheduler passes an existing
 * scheduler through the scheduler hook when one is set. Both hook fields are volatile, and each
 * method copies a field into a local once, so the null check and the call use the same hook.
 * Failures are reported through Errors.report.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SchedulerPlugins {
    private static volatile ThrowingFunction<Callable<Scheduler>, Scheduler> schedulerSupplierHook;
    private static volatile ThrowingFunction<Scheduler, Scheduler> schedulerHook;

    public static Scheduler wrapScheduler(final Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        final ThrowingFunction<Scheduler, Scheduler> schedulerHook = SchedulerPlugins.schedulerHook;
        if (schedulerHook == null) {
            return scheduler;
        }

        return applyFunction(schedulerHook, scheduler);
    }

    /**
     * A null result throws inside the try, so it is caught and reported like any exception from
     * the callable; the catch then runs throw null, which raises a NullPointerException.
     */
    static Scheduler callSchedulerSupplier(final Callable<Scheduler> callable) {
        try {
            final Scheduler call = callable.call();
            if (call == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }

            return call;
        }
        catch (Throwable attachments) {
            Errors.report(attachments);
            throw null;
        }
    }

    /**
     * The hook may itself return null, and that result is rejected here.
     */
    static Scheduler applySchedulerSupplier(final ThrowingFunction<Callable<Scheduler>, Scheduler> function, final Callable<Scheduler> callable) {
        final Scheduler scheduler = applyFunction((ThrowingFunction<Callable<Scheduler>, Scheduler>)function, callable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }

        return scheduler;
    }

    /**
     * Any Throwable from the function is passed to Errors.report, after which throw null raises a
     * NullPointerException.
     */
    static <T, R> R applyFunction(final ThrowingFunction<T, R> function, final T input) {
        try {
            return function.apply(input);
        }
        catch (Throwable attachments) {
            Errors.report(attachments);
            throw null;
        }
    }

    public static Scheduler initScheduler(final Callable<Scheduler> callable) {
        // A null callable is rejected before any hook is consulted.
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }

        final ThrowingFunction<Callable<Scheduler>, Scheduler> schedulerSupplierHook = SchedulerPlugins.schedulerSupplierHook;
        if (schedulerSupplierHook == null) {
            return callSchedulerSupplier(callable);
        }

        return applySchedulerSupplier(schedulerSupplierHook, callable);
    }
}
