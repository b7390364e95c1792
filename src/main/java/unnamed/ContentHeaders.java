package unnamed;

import com.cyvotra.mylbw.model.MimeType;

import java.io.File;

/**
 * Target files of the content downloads, in the layout of the current {@link FileStore}.
 */
public final class ContentHeaders {

    private ContentHeaders() {
    }

    public static File getCoverPath(long documentId, long versionId) {
        // Each call asks FileStore for the current layout, so paths follow a change of layout
        // instead of being kept.
        return FileStore.current().getCoverFile(documentId, versionId);
    }

    public static File getDataFile(long documentId, long versionId) {
        return FileStore.current().getDataFile(documentId, versionId);
    }

    /** The index archive of a version, trial or owned. */
    public static File index(long documentId, long versionId) {
        return FileStore.current().getIndexArchive(documentId, versionId);
    }

    public static File forPage(long documentId, long pageId) {
        return FileStore.current().getPageFile(documentId, pageId);
    }

    /** The directory a news item's content is unpacked into. */
    public static File news(long newsId) {
        // Keyed by news id alone, with no document or version.
        return FileStore.current().getNewsDir(newsId);
    }

    /** The media file of an annotation content. */
    public static File create(String contentUuid, MimeType type) {
        // Keyed by content uuid and type, not by document or version.
        return FileStore.current().getFile(contentUuid, type);
    }
}
