package unnamed;

/**
 * Passes the outcome and the page progress of version downloads on to the content listeners.
 */
public class DownloadRegistry {

    private final ContentRepository.ContentListener listener;

    /**
     * @param listener the content listeners of the SDK
     */
    public DownloadRegistry(ContentRepository.ContentListener listener) {
        this.listener = listener;
    }

    /**
     * One more page of the version is on the device.
     *
     * @param documentId document of the version
     * @param versionId  the version
     * @param pageCount  number of pages the download fetches
     * @param count      number of pages fetched so far
     */
    public void onStep(long documentId, long versionId, int pageCount, int count) {
        // The listener takes the fetched count before the total, the reverse of this method's
        // order; swapping them would report e.g. 40 of 3 instead of 3 of 40.
        listener.onPageLoaded(documentId, versionId, count, pageCount);
    }

    /**
     * The download failed; the listener gets the error together with the version.
     */
    public void markFailed(long versionId, ApiException e) {
        listener.onVersionError(versionId, e);
    }

    /**
     * The download was stopped; the version stays requested and can be resumed.
     */
    public void markAborted(long versionId) {
        listener.onVersionChanged(versionId);
    }

    /**
     * Every part of the version is on the device and it can be opened.
     */
    public void markFinished(long versionId) {
        // A finished download is reported as the document being opened.
        listener.onDocumentOpened(versionId);
    }
}
