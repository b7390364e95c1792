package unnamed;

/**
 * Counts sequence steps and reports each one to the callback.
 */
class SequenceCounter {
  private final Progress.Listener callback;
  private int count = 0;
  private int id;
  private long timestamp;
  private long offset;

  public SequenceCounter(Progress.Listener callback) {
    this.callback = callback;
  }

  /**
   * Increments and reports under one lock, so each callback sees a distinct count in order.
   */
  int nextSequence() {
    synchronized (this) {
      count += 1;
      callback.onStep(timestamp, offset, id, count);
      return count;
    }
  }

  /**
   * The setters are not synchronized; values set here are read by nextSequence.
   */
  public void setId(int id) {
    this.id = id;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setOffset(long offset) {
    this.offset = offset;
  }
}
