/*
 * Local task that imports the page layout of one document version. It takes a page description
 * from pagesProvider, stores the page count on the version, tells the listener, and reads the
 * version's encrypted JSON doc info from disk. For each page it saves a PagePosition carrying that
 * page's info, then finds or creates the Page and streams it into pageCache. After the loop, the
 * doc info goes into docInfoCache (read through getNext) and a VersionInfo row is saved.
 * setListener must be called before the task runs.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.DescriptionPagesProvider;
import com.cyvotra.mylbw.model.Page;
import com.cyvotra.mylbw.model.PagePosition;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.VersionInfo;
import com.cyvotra.mylbw.model.docinfo.ClientDocInfo;
import com.cyvotra.mylbw.model.docinfo.ClientPageInfo;
import com.cyvotra.mylbw.model.docinfo.JsonTOCElement;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;

import java.io.File;

public class DocumentInfoLoader extends ManagedFileTask implements PagedSource<ClientDocInfo> {
    /**
     * Key string handed to StreamCipher.decrypt when the data file is read.
     */
    public static final String ENCODING_KEY = "" + ((int) (Math.pow(5.0d, 2.0d) - 4.0d)) + "";
    /**
     * Receives the doc info once every page has been processed; getNext reads from it.
     */
    private final BlockingItemQueue<ClientDocInfo> docInfoCache = new BlockingItemQueue<>();
    private final FileStore docFiles = getContext().getFileStore();
    private final long documentId;
    private SequenceCounter listener;
    private final ClosableSink<Page> pageCache;
    private final PagedSource<DescriptionPagesProvider> pagesProvider;
    private final boolean trial;
    private final long versionId;
    private final VersionRepository versionStore;

    public DocumentInfoLoader(ApiContext apiContext, long versionId, long documentId, boolean isTrial, PagedSource<DescriptionPagesProvider> pagesProvider, ClosableSink<Page> pageCache) {
        super(apiContext, TaskType.LOCAL);
        this.versionId = versionId;
        this.documentId = documentId;
        this.pagesProvider = pagesProvider;
        this.pageCache = pageCache;
        this.trial = isTrial;
        this.versionStore = getContext().getVersionRepository();
    }

    /**
     * Returns null when the data file for this document and version is absent; otherwise it reads,
     * decrypts, decodes and parses the file as ClientDocInfo.
     */
    private ClientDocInfo loadDocInfo(long versionId) {
        File file = this.docFiles.getDataFile(this.documentId, versionId);
        return file.exists() ? JsonParser.fromJson(MimeTypes.decode(StreamCipher.decrypt(buffer(openInput(file)), 2, ENCODING_KEY, 0L)), ClientDocInfo.class) : null;
    }

    /**
     * Linear scan that returns the first page info with a matching id, or null when none matches.
     */
    private ClientPageInfo findPageInfo(ClientDocInfo docInfo, long pageId) {
        for (ClientPageInfo pageInfo : docInfo.getPagesInfo()) {
            if (pageInfo.getId() == pageId) {
                return pageInfo;
            }
        }
        return null;
    }

    /**
     * A stored last-seen page of -1 becomes 1, and only page_count and last_seen_page are written
     * back.
     */
    private void updatePageCount(int pageCount) {
        Version version = getVersion();
        if (version.getLastSeenPage() == -1) {
            version.setLastSeenPage(1);
        }
        version.setPageCount(pageCount);
        this.versionStore.updateFields(version, "page_count", "last_seen_page");
    }

    private Version getVersion() {
        return this.versionStore.findById(Long.valueOf(this.versionId));
    }

    /**
     * Re-reads the version, so it must run after updatePageCount. It sends the trial count for
     * trial loads and the full count otherwise, and throws NullPointerException if no listener was
     * set.
     */
    private void notifyPageCount() {
        (this.trial ? this.listener : this.listener).setPageCount((this.trial ? getVersion().getTrialPageCount() : getVersion().getPageCount()));
    }

    void setListener(SequenceCounter listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.docInfoCache.close();
        this.pageCache.close();
    }

    @Override
    public ClientDocInfo getNext() {
        return this.docInfoCache.getNext();
    }

    @Override
    protected void onConfigure() {
    }

    @Override
    protected void onAborted() {
        this.pageCache.close();
        super.onAborted();
    }

    @Override
    protected void doRun() {
        DataStore positionStore = getContext().getPagePositionStore();
        DataStore pageStore = getContext().getPageRepository();
        DescriptionPagesProvider descPages = this.pagesProvider.getNext();
        updatePageCount(descPages.getPagesCount());
        notifyPageCount();
        ClientDocInfo docInfo = loadDocInfo(this.versionId);
        for (int i = 0; i < descPages.getPagesCount(); i++) {
            Page page;
            // Checked once per page, so an abort stops the loop between pages.
            checkAborted();
            long pageId = descPages.getPageId(i);
            ClientPageInfo pageInfo = findPageInfo(docInfo, pageId);
            PagePosition position = new PagePosition();
            position.setPageId(pageId);
            position.setPosition(descPages.getPagePosition(i));
            position.setTrial(this.trial);
            position.setVersionId(this.versionId);
            position.setInfo(JsonParser.toJson(pageInfo));
            positionStore.save(position);
            // An existing page is reused; a missing one is created with its id and this document,
            // and saved before it is cached.
            Page page2 = (Page) pageStore.findById(pageId);
            if (page2 == null) {
                page = new Page();
                page.setPageId(pageId);
                page.setDocumentId(this.documentId);
                pageStore.save(page);
            } else {
                page = page2;
            }
            this.pageCache.put(page);
        }
        // Published only after all pages are saved and cached.
        this.docInfoCache.put(docInfo);
        DataStore vInfoStore = getContext().getVersionInfoRepository();
        VersionInfo vInfo = new VersionInfo();
        LinkInfo[] linkInfoList = docInfo.getLinkInfoList();
        JsonTOCElement[] tocElements = docInfo.getTocElements();
        Integer firstPageNumber = docInfo.getFirstPage();
        // Missing fields fall back to page 0 and to empty arrays before the JSON is built.
        vInfo.setFirstPage(firstPageNumber == null ? 0 : firstPageNumber.intValue());
        vInfo.setLinkInfoListJson(JsonParser.toJson(linkInfoList == null ? new LinkInfo[0] : linkInfoList));
        vInfo.setTocElementsJson(JsonParser.toJson(tocElements == null ? new JsonTOCElement[0] : tocElements));
        vInfo.setAuthorExists(docInfo.isAuthorExists());
        vInfo.setVersionId(this.versionId);
        vInfoStore.save(vInfo);
    }
}
