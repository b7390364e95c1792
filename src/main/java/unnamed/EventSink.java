package unnamed;

public interface EventSink {
    /**
     * Callers pass a timestamp first; the shown code gives the other arguments no fixed meaning.
     */
    public void recordEvent(long time, int type, int level, boolean active);

    public void recordText(long time, int start, String text);

    public void setEnabled(long clientId, boolean enabled);

    public void flush();
}
