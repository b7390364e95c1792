package unnamed;

/**
 * Downloads of document versions: starting, resuming, stopping and removing them, and the desk
 * (the versions shown on the home screen widget). Events of the downloads go to the content
 * listeners.
 */
public interface DownloadManager {

    /**
     * Queues the download of the version unless it was requested already.
     */
    void startDownload(long versionId);

    /**
     * Runs the download of a version again whose download was requested but is not running, for
     * example after a restart of the app.
     */
    void resumeDownload(long versionId);

    /**
     * Stops a running download; a download that is not running is removed.
     */
    void stopDownload(long versionId);

    /**
     * Deletes the downloaded data of the version.
     */
    void removeDownload(long versionId);

    /**
     * Puts the version on the desk, the set of versions the home screen widget shows.
     */
    void addToDesk(long versionId);

    /**
     * Takes the version off the desk again.
     */
    void removeFromDesk(long versionId);

    /**
     * Finishes the clean-ups of removed downloads that did not end.
     */
    void sync();

    /**
     * The listener hears the events of all downloads, not of one version.
     */
    void addListener(ContentRepository.ContentListener listener);

    void removeListener(ContentRepository.ContentListener listener);

    /**
     * Listener of the download events.
     */
    interface Listener extends ContentRepository.ContentListener {
    }
}
