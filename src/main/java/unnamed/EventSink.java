package unnamed;

/**
 * Receives the reading events that go into the usage statistics.
 */
public interface EventSink {
    /**
     * A page was read for the given number of seconds.
     */
    public void logPageReading(long versionId, int page, int seconds, boolean isTrial);

    /**
     * A link on a page was followed.
     */
    public void recordText(long versionId, int page, String url);

    /**
     * A version was opened for reading, as trial or in full.
     */
    public void setEnabled(long versionId, boolean isTrial);

    /**
     * Sends the recorded events to the server.
     */
    public void flush();
}
