/*
 * Downloads one document version as a task sequence chosen by the document's format and by whether
 * the reading is a trial. Progress is reported through the version's resource instance and the
 * download registry. onPrepare fills documentId, trialReading and format, which shouldSkip and
 * createTaskList read. A closing task records the downloaded state.
 */
package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.EmbeddedMedia;
import com.cyvotra.mylbw.model.Page;
import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

public class VersionOpenTask extends SequentialTaskRunner {

    /**
     * Every lifecycle method below updates the status of the resource instance fetched here; the
     * id is also stored as the versionId attribute.
     */
    public VersionOpenTask(ApiContext application, long versionId) {
        super(application);
        this.versionId = versionId;
        downloadRegistry = application.getDownloadRegistry();
        versionStore = application.getVersionRepository();
        documentStore = application.getDocumentRepository();
        setAttribute("versionId", versionId);
        ResourceRegistry resources = getContext().getResources();
        resourceInstance = resources.getDownload(versionId);
    }

    /**
     * For trials, a trial description request comes first and the trial flag reaches the download
     * and pages tasks. The index task is an IndexDownloadTask for trials and a
     * VersionIndexDownloadTask otherwise.
     */
    private void addEpubTasks(List<CacheStore> list) {
        if (trialReading) {
            list.add(new TrialVersionDescriptionRequest(getContext(), versionId));
        }
        final EpubDownloadTask epubDownloadTask = new EpubDownloadTask(getContext(), documentId, versionId, trialReading);
        final EpubPagesTask epubPagesTask = new EpubPagesTask(getContext(), versionId, documentId, trialReading);
        final VersionIndexDownloadTask indexDownloadTask;
        if (trialReading) {
            indexDownloadTask = new IndexDownloadTask(getContext(), versionId, documentId, true);
        } else {
            indexDownloadTask = new VersionIndexDownloadTask(getContext(), versionId, documentId);
        }
        list.add(epubDownloadTask);
        list.add(epubPagesTask);
        list.add(indexDownloadTask);
    }

    /**
     * pageQueue is shared by the info loader and the page sync task, and mediaQueue by the two
     * media tasks. Those four run as one nested sequence between the data and index downloads, and
     * the sequence counter listens to the loader and the page sync task.
     */
    private void addStandardTasks(List<CacheStore> list, SequenceCounter sequenceCounter) {
        final BlockingItemQueue<Page> pageQueue = new BlockingItemQueue<>();
        final BlockingItemQueue<EmbeddedMedia> mediaQueue = new BlockingItemQueue<>();
        final VersionDescriptionTask versionDescriptionTask = new VersionDescriptionTask(getContext(), versionId);
        final VersionDataDownloadTask versionDataDownloadTask = new VersionDataDownloadTask(getContext(), versionId, documentId);
        final DocumentInfoLoader documentInfoLoader = new DocumentInfoLoader(getContext(), versionId, documentId, false, versionDescriptionTask, pageQueue);
        final PageSyncTask pageSyncTask = new PageSyncTask(getContext(), versionId, documentId, downloadRegistry, pageQueue);
        final PageMediaTask pageMediaTask = new PageMediaTask(getContext(), versionId, documentId, documentInfoLoader, mediaQueue);
        final EmbeddedMediaDownloadTask mediaSyncTask = new EmbeddedMediaDownloadTask(getContext(), versionId, false, mediaQueue);
        final VersionIndexDownloadTask indexDownloadTask = new VersionIndexDownloadTask(getContext(), versionId, documentId);
        documentInfoLoader.setListener(sequenceCounter);
        pageSyncTask.setCallback(sequenceCounter);
        list.add(versionDescriptionTask);
        list.add(versionDataDownloadTask);
        list.add(SequentialTaskRunner.ofTasks(getContext(), documentInfoLoader, pageSyncTask, pageMediaTask, mediaSyncTask));
        list.add(indexDownloadTask);
    }

    /**
     * One SequenceCounter, bound to this document and version, is built per call and handed to
     * whichever PDF variant trialReading selects.
     */
    private void addPdfTasks(List<CacheStore> list) {
        final SequenceCounter sequenceCounter = new SequenceCounter(getContext().getDownloadRegistry());
        sequenceCounter.setDocumentId(documentId);
        sequenceCounter.setVersionId(versionId);
        if (trialReading) {
            addTrialPdfTasks(list, sequenceCounter);
        } else {
            addStandardTasks(list, sequenceCounter);
        }
    }

    /**
     * Mirrors addStandardTasks using the trial description and data tasks, with true for the
     * loader and media task and false for the index task. The alternate flag comes from
     * trialReading, which is always true on this path.
     */
    private void addTrialPdfTasks(List<CacheStore> list, SequenceCounter sequenceCounter) {
        final BlockingItemQueue<Page> pageQueue = new BlockingItemQueue<>();
        final BlockingItemQueue<EmbeddedMedia> mediaQueue = new BlockingItemQueue<>();
        final TrialVersionDescriptionRequest versionDescriptionTask = new TrialVersionDescriptionRequest(getContext(), versionId);
        final TrialDataTask versionDataDownloadTask = new TrialDataTask(getContext(), versionId, documentId);
        final DocumentInfoLoader documentInfoLoader = new DocumentInfoLoader(getContext(), versionId, documentId, true, versionDescriptionTask, pageQueue);
        final PageSyncTask pageSyncTask = new PageSyncTask(getContext(), versionId, documentId, downloadRegistry, pageQueue);
        final PageMediaTask pageMediaTask = new PageMediaTask(getContext(), versionId, documentId, documentInfoLoader, mediaQueue);
        final EmbeddedMediaDownloadTask mediaSyncTask = new EmbeddedMediaDownloadTask(getContext(), versionId, true, mediaQueue);
        final IndexDownloadTask indexDownloadTask = new IndexDownloadTask(getContext(), versionId, documentId, false);
        documentInfoLoader.setListener(sequenceCounter);
        pageSyncTask.setCallback(sequenceCounter);
        pageSyncTask.setAlternate(trialReading);
        list.add(versionDescriptionTask);
        list.add(versionDataDownloadTask);
        list.add(SequentialTaskRunner.ofTasks(getContext(), documentInfoLoader, pageSyncTask, pageMediaTask, mediaSyncTask));
        list.add(indexDownloadTask);
    }

    @Override
    public void onStart() {
        resourceInstance.setStatus(EventData.Status.QUEUED);
    }

    @Override
    protected void reportError(ApiException e) {
        resourceInstance.setStatus(EventData.Status.STOPPING);
        downloadRegistry.markFailed(versionId, e);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        resourceInstance.setStatus(EventData.Status.NOT_RUNNING);
    }

    /**
     * An AbortException switches the status to aborting and records the abort before being
     * rethrown; other exceptions pass through with the status left at in progress.
     */
    @Override
    public void runTask() {
        resourceInstance.setStatus(EventData.Status.IN_PROGRESS);
        try {
            super.runTask();
        } catch (AbortException e) {
            resourceInstance.setStatus(EventData.Status.ABORTING);
            downloadRegistry.markAborted(versionId);
            throw e;
        }
    }

    /**
     * trialReading holds only for a trial-reading version the user does not own; trial true with
     * owner true gives a full download.
     */
    @Override
    protected void onPrepare() {
        Version version = versionStore.findById(versionId);
        documentId = version.getDocumentId();
        Document document = documentStore.findById(documentId);
        trialReading = version.isTrialReading() && !version.isOwner();
        format = document.getFormat();
    }

    /**
     * Skips when the version already has the state the closing task would set: TRIAL_DOWNLOADED
     * for trials, DOWNLOADED otherwise.
     */
    @Override
    protected boolean shouldSkip() {
        final Version.VersionState versionState = versionStore.getState(versionId);
        return trialReading ? versionState == Version.VersionState.TRIAL_DOWNLOADED : versionState == Version.VersionState.DOWNLOADED;
    }

    /**
     * Formats other than PDF and EPUB go to fail with the format name. The appended task sets
     * stopping, stores the downloaded state matching trialReading and marks the registry finished.
     */
    @Override
    protected List<CacheStore> createTaskList() {
        final List<CacheStore> list = new ArrayList<>();
        switch (format) {
            case PDF:
                addPdfTasks(list);
                break;
            case EPUB:
                addEpubTasks(list);
                break;
            default:
                fail("unknown format: " + format);
        }
        list.add(new AbstractTask() {
            @Override
            protected void doRun() {
                resourceInstance.setStatus(EventData.Status.STOPPING);
                versionStore.setState(versionId, trialReading ? Version.VersionState.TRIAL_DOWNLOADED : Version.VersionState.DOWNLOADED);
                downloadRegistry.markFinished(versionId);
            }
        });
        return list;
    }

    public long getVersionId() {
        return versionId;
    }

    private final long versionId;
    /**
     * These three are set in onPrepare, not the constructor, and hold their defaults until then.
     */
    private long documentId;
    private final DownloadRegistry downloadRegistry;
    private final VersionRepository versionStore;
    private final DocumentRepository documentStore;
    private final ResourceInstance resourceInstance;
    private boolean trialReading;
    private Document.DocumentFormat format;
}
