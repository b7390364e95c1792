package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import java.util.List;

/**
 * The SDK's local library as the app sees it: documents, versions, pages, categories and
 * downloads.
 */
public interface SdkCache extends ContentRepository, DownloadManager, MediaStorage, UserData {

    /**
     * @return the versions on the desk
     */
    List<Version> getVersions();

    /**
     * The document the given version belongs to.
     */
    Document getDocumentForVersion(long versionId);

    /**
     * The numbers of the pages of the version that differ from the previous downloaded version of
     * the document; empty when there is none.
     */
    List<Integer> getChangedPages(long versionId);

    /**
     * Fetches the file of an embedded media unless it is on the device.
     */
    void downloadMedia(long mediaId);

    /**
     * The device is online again.
     */
    void onNetworkAvailable();
}
