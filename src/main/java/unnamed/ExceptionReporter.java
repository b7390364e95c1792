package unnamed;

/**
 * Forwards failures to {@link MessageSender}.
 */
final class ExceptionReporter implements FailureListener {

    /**
     * Single shared instance; the constructor is private.
     */
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private ExceptionReporter() {
    }

    public static FailureListener getInstance() {
        return INSTANCE;
    }

    /**
     * Every failure goes to MessageSender.handleFailure unchanged.
     */
    @Override
    public void onFailure(Exception exception) {
        MessageSender.handleFailure(exception);
    }
}
