/*
 * Holds one process-wide executor factory in a volatile static field.
 */
package unnamed;

public final class ServiceRegistry {

    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static volatile ExecutorFactory factory = new ExecutorFactory2();
}
