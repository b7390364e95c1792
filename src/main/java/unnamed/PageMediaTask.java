package unnamed;

import com.cyvotra.mylbw.model.EmbeddedMedia;
import com.cyvotra.mylbw.model.docinfo.ClientDocInfo;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the embedded media the links of a version's pages name, stores them and links them to the
 * version, and hands each one to the media download that follows.
 */
public class PageMediaTask extends ManagedFileTask {

    private final long versionId;
    private final long documentId;
    private final PagedSource<ClientDocInfo> docInfoSource;
    private final ClosableSink<EmbeddedMedia> mediaQueue;

    public PageMediaTask(ApiContext context, long versionId, long documentId,
                         PagedSource<ClientDocInfo> docInfoSource, ClosableSink<EmbeddedMedia> mediaQueue) {
        super(context, TaskType.LOCAL);
        this.versionId = versionId;
        this.documentId = documentId;
        this.docInfoSource = docInfoSource;
        this.mediaQueue = mediaQueue;
        setAttribute("versionId", versionId);
    }

    @Override
    protected void doRun() {
        // Only one doc info is read. A missing one, or one without links, leaves the stored media
        // links untouched.
        ClientDocInfo docInfo = docInfoSource.getNext();
        LinkInfo[] links = docInfo != null ? docInfo.getLinkInfoList() : null;
        if (links == null) {
            return;
        }
        EmbeddedMediaStore mediaStore = getContext().getEmbeddedMediaStore();
        // the links of the version are stored anew, so a repeated download links each media once
        mediaStore.deleteById(versionId);
        // Media already handled in this run. The add inside the condition skips a repeated id, so
        // links naming media 5, 7, 5 add two links and queue two media.
        Set<Long> linked = new HashSet<>();
        for (LinkInfo link : links) {
            // Checked once per link, so an abort stops between links.
            checkAborted();
            if (!LinkInfo.isMediaUrl(link) || !linked.add(LinkInfo.requireMediaId(link))) {
                continue;
            }
            long mediaId = LinkInfo.requireMediaId(link);
            EmbeddedMedia media = mediaStore.findById(mediaId);
            // An existing media is kept as stored, but is still linked and queued.
            if (media == null) {
                media = new EmbeddedMedia();
                media.setId(mediaId);
                media.setDocumentId(documentId);
                media.setUrl(link.getUrl());
                mediaStore.save(media);
            }
            mediaStore.addRange(versionId, mediaId);
            mediaQueue.put(media);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Closed in onFinish rather than in doRun, which can return early, so the reader of the
        // queue still sees its end.
        mediaQueue.close();
    }

    @Override
    public String getDescription() {
        return "versionId=" + versionId;
    }
}
