/*
 * Singleton ScheduleCallback that passes each exception it receives to
 * MessageSender.handleFailure; the private constructor keeps INSTANCE the only instance.
 */
package unnamed;

/**
 * Forwards failures to {@link MessageSender}.
 */
final class ExceptionReporter implements ScheduleCallback {

    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private ExceptionReporter() {
    }

    public static ScheduleCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSchedule(Exception exception) {
        MessageSender.handleFailure(exception);
    }
}
