package unnamed;

/**
 * Covers of the library's versions, loaded by {@link CoverDownloadTask}.
 */
public final class CoverService {

    /**
     * Only holds the callback type; never instantiated.
     */
    private CoverService() {
    }

    /**
     * Told how the download of a version's cover ended.
     */
    public interface CoverCallback {
        /**
         * The cover file of the version is on the device.
         */
        void onCoverLoaded(long documentId, long versionId);

        /**
         * The cover could not be loaded; the message "no.picture" means the version has none.
         */
        void onCoverFailed(long documentId, long versionId, ApiException e);
    }
}
