package unnamed;

/**
 * The version open in the reader. The SDK tells when a version is opened; closing it tells the
 * content listeners that the reader left it.
 */
public class DocumentReader extends BaseService {

    /**
     * Volatile, so a version opened on one thread is seen by getOpenDocument on another.
     */
    private volatile OpenDocument openDocument;

    public DocumentReader(ApiContext context) {
        super(context);
        context.getContentListener().addListener(new VersionCallbackBase() {
            @Override
            public void onDocumentOpened(long versionId) {
                // A newly opened version replaces any earlier one.
                openDocument = new OpenDocument(versionId);
            }

            @Override
            public void onDocumentClosed(long versionId) {
                // Read once, so the check and the clear see the same object. A close for another
                // version is ignored.
                OpenDocument current = openDocument;
                if (current != null && current.versionId == versionId) {
                    openDocument = null;
                }
            }
        });
    }

    /**
     * @return the version open in the reader, null if none
     */
    public OpenDocument getOpenDocument() {
        return openDocument;
    }

    /**
     * Forgets the open version without telling anyone.
     */
    public void reset() {
        // Unlike OpenDocument.close, this tells no listener.
        openDocument = null;
    }

    /**
     * A version open in the reader.
     */
    public class OpenDocument {
        private final long versionId;

        OpenDocument(long versionId) {
            this.versionId = versionId;
        }

        public long getVersionId() {
            return versionId;
        }

        /**
         * Closes the version: the content listeners hear onDocumentClosed.
         */
        public void close() {
            // The listener registered above also receives this, and clears openDocument if this
            // version is still current.
            getSession().getContentListener().onDocumentClosed(versionId);
        }
    }
}
