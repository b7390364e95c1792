/*
 * Downloads one page file of a document version and records it. The request is a GET to
 * download/page with the page id in a header, written to the file path ContentHeaders gives for
 * the document and page. On success the page is marked downloaded and, while its version is still
 * downloading, the version's downloaded-page number is updated.
 */
package unnamed;

import com.cyvotra.mylbw.model.Page;

import java.io.File;

public class PageDownloadRequest extends FileDownloadTask {
    private SequenceCounter listener;
    protected final long downloadId;
    protected final Page page;

    public PageDownloadRequest(ApiContext context, long downloadId, Page page) {
        super(context);
        this.setApiVersion(ServerConfig.ApiVersion.M4);
        this.downloadId = downloadId;
        this.page = page;
        // The page id is also kept as a task attribute, boxed as a Long.
        this.setAttribute("pageId", Long.valueOf(page.getPageId()));
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        long pageId = this.page.getPageId();
        // The store is chosen by download id, so all pages of one download share a keyed store.
        this.setStore(getStoreProvider().getKeyedStore(this.downloadId));
        request.setHost("download");
        request.setPath("page");
        request.setMethod(ServiceRequest.HttpMethod.GET);
        // The header value is the page id as a decimal string; for example, 123 becomes "123".
        request.addHeader("pageId", "" + pageId);
        this.setOutputFile(ContentHeaders.forPage(this.page.getDocumentId(), this.page.getPageId()));
    }

    void setListener(SequenceCounter listener) {
        this.listener = listener;
    }

    @Override
    protected void onDownloaded(File file) {
        // The page is recorded as downloaded; progress is reported while the version is
        // downloading. setListener must be called first.
        this.storeFile(file);
        // The findById result is used directly, so the version row must still exist when the
        // download ends.
        if (this.getContext().getVersionRepository().findById(Long.valueOf(this.downloadId)).isDownloading()) {
            this.getContext().getContentListener().onPageAdded(this.page.getPageId());
            // The counter set by setListener supplies the number written as pages downloaded.
            int sequence = this.listener.nextSequence();
            this.getContext().getVersionRepository().setPagesDownloaded(this.downloadId, sequence);
        }

    }

    /**
     * Records the page as downloaded once its file is in place.
     */
    protected void storeFile(File file) {
        if (file.isFile()) {
            page.setDownloaded(true);
            getContext().getPageRepository().save(page);
        }
    }

    @Override
    public String getDescription() {
        return "pageId=" + this.page.getPageId();
    }

    @Override
    protected boolean shouldSkip() {
        // An already downloaded page is skipped, so repeated runs do not fetch it again.
        return this.page.isDownloaded();
    }
}
