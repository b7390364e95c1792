package unnamed;

/**
 * A function whose body may throw.
 */
public interface ThrowingFunction<T, R> {
    /**
     * May throw any exception; callers must handle Exception itself.
     */
    R apply(T t) throws Exception;
}
