package unnamed;

/**
 * The optional value that holds nothing (Guava library copy); there is one instance.
 */
final class EmptyOptional extends OptionalValue<Object> {

    /**
     * The only instance; the private constructor keeps others from being made.
     */
    static final EmptyOptional INSTANCE = new EmptyOptional();

    private static final long serialVersionUID = 0;

    private EmptyOptional() {
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        // Callers must check isPresent first; get always throws here.
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }

    @Override
    public String toString() {
        return "Optional.absent()";
    }
}
