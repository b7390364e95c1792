package unnamed;

/** A {@link MessageInfoFactory2} that is always not supported. */
final class UnsupportedMessageInfoFactory implements MessageInfoFactory2 {
    @Override
    public final boolean isSupported(Class<?> clazz) {
        return false;
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> clazz) {
        // Since isSupported is always false, callers that check it first never reach this.
        throw new IllegalStateException("This should never be called.");
    }
}
