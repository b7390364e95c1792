package unnamed;

/**
 * A call that may need the binder's calling identity cleared to pass.
 */
public interface BinderCall<V> {
    /**
     * Returns the result directly; no checked exception can leave call.
     */
    V call();
}
