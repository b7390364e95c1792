/*
 * Counts steps under a lock and, on each new count, passes the stored document id, version id and
 * page count to the DownloadRegistry together with the count.
 */
package unnamed;

/**
 * Counts sequence steps and reports each one to the callback.
 */
class SequenceCounter {
  private final DownloadRegistry callback;
  private int count = 0;
  private int pageCount;
  private long documentId;
  private long versionId;

  public SequenceCounter(DownloadRegistry callback) {
    this.callback = callback;
  }

  int nextSequence() {
    synchronized (this) {
      count += 1;
      // The callback runs inside the lock, so calls arrive in count order, e.g. 1, 2, 3, and the
      // returned count matches the one reported.
      callback.onStep(documentId, versionId, pageCount, count);
      return count;
    }
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public void setDocumentId(long documentId) {
    this.documentId = documentId;
  }

  public void setVersionId(long versionId) {
    this.versionId = versionId;
  }
}
