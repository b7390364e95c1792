/*
 * Shared singleton callback whose apply passes its input, cast to Throwable, to
 * DatabaseOps.access$1400 and never returns normally.
 */
package unnamed;

final class RethrowFunction implements DatabaseOps.DatabaseCallback {

    private static final RethrowFunction INSTANCE = new RethrowFunction();

    private RethrowFunction() {
    }

    public static DatabaseOps.DatabaseCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        DatabaseOps.access$1400((Throwable) input);
        // Reached only if that call returns; throwing null raises a NullPointerException.
        throw null;
    }
}
