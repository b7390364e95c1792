/*
 * Picks which version of a document supplies its cover image and turns the chosen cover path into
 * a file URL.
 */
package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;

public class CoverPaths {
    public static String getLatestCoverPath(Document document) {
        Version newVersion = null;
        Version latestOwnVersion = null;
        Version latestDownloaded = null;

        // One pass keeps the highest version id overall, among owned versions and among downloaded
        // versions; with no versions all three stay null.
        for (Version v : App.getSdkCache().getVersions(document.getDocumentId())) {
            if (newVersion == null || v.getVersionId() > newVersion.getVersionId())
                newVersion = v;
            if (v.isOwner() && (latestOwnVersion == null || v.getVersionId() > latestOwnVersion.getVersionId()))
                latestOwnVersion = v;
            if (v.isDownloaded() && (latestDownloaded == null || v.getVersionId() > latestDownloaded.getVersionId()))
                latestDownloaded = v;
        }

        Version version;
        // Downloaded beats owned, which beats newest; e.g. ids 3 owned, 5 downloaded and 7 neither
        // give 5.
        if (latestDownloaded != null)
            version = latestDownloaded;
        else if (latestOwnVersion != null)
            version = latestOwnVersion;
        else
            version = newVersion;

        return buildCoverUrl(document, version);
    }

    public static String buildCoverUrl(Document doc, Version version) {
        String path = null;
        // Types 1 and 4 always use the document's cover; the version only matters for types 2, 3,
        // 5 and 6.
        switch(doc.getDocumentType()) {
            case 2:
            case 3:
            case 5:
            case 6: {
                // With no version at all, or for an archive document, the document's own cover
                // path is used.
                if (doc.isArchive() || version == null) {
                    path = doc.getCoverPath();
                } else {
                    path = version.getCoverPath();
                }
                break;
            }
            case 1:
            case 4: {
                path = doc.getCoverPath();
                break;
            }
        }
        return "file://" + path;
    }
}
