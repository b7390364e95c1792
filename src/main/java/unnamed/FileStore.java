package unnamed;

import com.cyvotra.mylbw.model.MimeType;

import java.io.File;
import java.io.IOException;

/**
 * Where the SDK keeps its files below one root directory:
 * <pre>
 * db/lookup(.mv.db)              H2 database
 * db/schema.version              number of applied schema patches
 * docs/{doc}/cover.img           document cover
 * docs/{doc}/{version}/cover.img version cover (image or the text "no.picture")
 * docs/{doc}/{version}/data.bin  enciphered document data (JSON)
 * docs/{doc}/{version}/index.bin enciphered zip of the Lucene index
 * docs/{doc}/{version}/epub.bin  EPUB download, unpacked into docs/{doc}/{version}/epub/
 * docs/{doc}/pages/{page}.bin    enciphered page zip (one-page PDF and its words JSON)
 * docs/{doc}/media/{media}       embedded media
 * annotations/{uuid}.{ext}       media of annotation contents
 * news/{news}/                   unpacked news content
 * index/{version}[-reader]/      unpacked search index
 * tmp/                           temporary files
 * </pre>
 * The static helpers of {@link ContentHeaders} use the store created last.
 */
public class FileStore {

    /**
     * Replaced by every constructor, so the store made last wins; volatile so other threads see
     * the newest one.
     */
    private static volatile FileStore current;

    private final File root;

    public FileStore(File root) {
        this.root = root;
        // Publishes this store to the static helpers, replacing any earlier store.
        current = this;
    }

    static FileStore current() {
        FileStore store = current;
        // Fails until some FileStore has been constructed.
        if (store == null) {
            throw new IllegalStateException("no file store created");
        }
        return store;
    }

    public File getRoot() {
        return root;
    }

    public File getDatabaseFile() {
        // Base name only; the H2 database adds its own suffix, giving lookup.mv.db.
        return new File(dir("db"), "lookup");
    }

    public File getSchemaFile() {
        return new File(dir("db"), "schema.version");
    }

    /** Directory holding one directory per document. */
    public File getDocumentsDir() {
        return dir("docs");
    }

    /** Directory of the temporary files. */
    public File getTempDir() {
        return dir("tmp");
    }

    public File getCoverFile(long documentId) {
        return new File(documentDir(documentId), "cover.img");
    }

    public File getCoverFile(long documentId, long versionId) {
        return new File(versionDir(documentId, versionId), "cover.img");
    }

    public File getDataFile(long documentId, long versionId) {
        return new File(versionDir(documentId, versionId), "data.bin");
    }

    public File getIndexArchive(long documentId, long versionId) {
        return new File(versionDir(documentId, versionId), "index.bin");
    }

    /** The unpacked index of a version; the reader's copy is kept apart from the search copy. */
    public File getIndexDir(long versionId, boolean reader) {
        // E.g. version 42 gives index/42, or index/42-reader for the reader's copy.
        return new File(dir("index"), versionId + (reader ? "-reader" : ""));
    }

    public File getEpubFile(long documentId, long versionId) {
        return new File(versionDir(documentId, versionId), "epub.bin");
    }

    public File getEpubDir(long documentId, long versionId) {
        return new File(versionDir(documentId, versionId), "epub");
    }

    public File getPageFile(long documentId, long pageId) {
        // E.g. document 7, page 3 gives docs/7/pages/3.bin.
        return new File(subDir(documentDir(documentId), "pages"), pageId + ".bin");
    }

    public File getMediaFile(long documentId, long mediaId) {
        return new File(subDir(documentDir(documentId), "media"), String.valueOf(mediaId));
    }

    public File getNewsDir(long newsId) {
        return new File(dir("news"), String.valueOf(newsId));
    }

    /** Directory of the annotation contents' media. */
    public File getDirectory() {
        return dir("annotations");
    }

    /** Media file of an annotation content, named by its uuid and type. */
    public File getFile(String contentUuid, MimeType type) {
        // E.g. uuid abc with extension png gives annotations/abc.png.
        return new File(getDirectory(), contentUuid + "." + type.getExtension());
    }

    public File createTempFile(String prefix) {
        try {
            // File.createTempFile rejects prefixes shorter than three characters, so a short one
            // gets -tmp appended; "ab" becomes "ab-tmp".
            return File.createTempFile(prefix.length() < 3 ? prefix + "-tmp" : prefix, ".tmp", dir("tmp"));
        } catch (IOException e) {
            throw new IllegalStateException("can not create temp file in " + dir("tmp"), e);
        }
    }

    private File documentDir(long documentId) {
        return subDir(dir("docs"), String.valueOf(documentId));
    }

    private File versionDir(long documentId, long versionId) {
        return subDir(documentDir(documentId), String.valueOf(versionId));
    }

    private File dir(String name) {
        return subDir(root, name);
    }

    /**
     * Creates the whole directory chain on each call, so every getter also creates its
     * directories; existing directories are left as they are.
     */
    private static File subDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }
}
