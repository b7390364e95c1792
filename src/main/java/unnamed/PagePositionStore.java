/*
 * Data store of page positions per version: find a page's index or position, list page numbers, or
 * remove all pages of a version.
 */
package unnamed;

import com.cyvotra.mylbw.model.PagePosition;

import java.util.List;

public interface PagePositionStore extends DataStore<PagePosition> {
    int findPageIndex(long versionId, int page);
    void removePages(long versionId);
    PagePosition getPagePosition(long versionId, int page);
    List<Integer> getPageNumbers(long versionId);
}
