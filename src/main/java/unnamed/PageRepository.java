package unnamed;

import com.cyvotra.mylbw.model.Page;

import java.util.List;

/**
 * The pages of the documents on the device and their download state.
 */
public interface PageRepository extends DataStore<Page> {

    /**
     * Ids of every page stored for the document, across all its versions.
     */
    List<Long> getPageIds(long documentId);

    /** Deletes the pages no version refers to any more. */
    void deleteUnusedPages();

    /** Numbers of the pages of the version that carry a bookmark. */
    List<Integer> findBookmarkedPages(long documentId, long versionId);

    /** Numbers of the pages of the version that carry annotations other than bookmarks. */
    List<Integer> findAnnotatedPages(long versionId, long documentId);
}
