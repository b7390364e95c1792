/*
 * Runs as a local task, with no server request. It searches the unpacked EPUB directory of the
 * version for a package file and parses it with the JDK's DOM parser. It counts the itemref
 * elements and writes that number into either the trial or the full page count of the stored
 * version. A missing package file and a parse failure both end the task with the same
 * epub.unpack.error.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import org.w3c.dom.Document;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Counts the pages of an unpacked EPUB, the entries of its reading order (spine), and stores the
 * count in the version.
 */
public class EpubPagesTask extends ManagedFileTask {

    private final long versionId;
    private final long documentId;
    private final boolean trial;

    public EpubPagesTask(ApiContext context, long versionId, long documentId, boolean trial) {
        super(context, TaskType.LOCAL);
        this.versionId = versionId;
        this.documentId = documentId;
        this.trial = trial;
        setAttribute("versionId", versionId);
    }

    @Override
    protected void doRun() {
        File packageFile = findPackageFile(cacheDir.getEpubDir(documentId, versionId));
        // A directory that does not exist and a directory holding no .opf file both arrive here as
        // null.
        if (packageFile == null) {
            throw new ApiException(this, "epub.unpack.error");
        }
        int pageCount;
        try {
            Document opf = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(packageFile);
            // Every itemref element counts, wherever it sits in the document; a spine of 12
            // entries gives a page count of 12.
            pageCount = opf.getElementsByTagName("itemref").getLength();
        } catch (Exception e) {
            // Parser setup, read and parse errors all map to the same error code, with the cause
            // kept.
            throw new ApiException(this, "epub.unpack.error", e);
        }
        VersionRepository versionStore = getContext().getVersionRepository();
        Version version = versionStore.findById(versionId);
        // Only the field that was set is written back, so the other page count in the store keeps
        // its value.
        if (trial) {
            version.setTrialPageCount(pageCount);
            versionStore.updateFields(version, Version.TRIAL_PAGE_COUNT);
        } else {
            version.setPageCount(pageCount);
            versionStore.updateFields(version, Version.PAGE_COUNT);
        }
    }

    /**
     * The package document (.opf) somewhere below the directory.
     */
    private static File findPackageFile(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and that is treated as
        // not found.
        if (files == null) {
            return null;
        }
        // Depth-first in listFiles order, which Java does not define, so with several .opf files
        // any one of them may be picked.
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findPackageFile(file);
                if (found != null) {
                    return found;
                }
            } else if (file.getName().endsWith(".opf")) {
                return file;
            }
        }
        return null;
    }

    @Override
    public String getDescription() {
        return "versionId=" + versionId;
    }
}
