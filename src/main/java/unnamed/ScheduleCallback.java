package unnamed;

/**
 * Told how handing over a message or event ended: null on success, else the failure.
 */
public interface ScheduleCallback {
    /**
     * error is null on success and holds the failure otherwise.
     */
    void onSchedule(Exception error);
}
