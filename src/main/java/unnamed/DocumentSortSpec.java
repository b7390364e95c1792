/*
 * Holds a list of reading positions tied to a category, or to an id plus sort mode, and sorts that
 * list in place. sortBy hands the list to Collections.sort with DocumentComparator. The comparator
 * resolves each position to its document and versions through the given LibraryContract. It orders
 * them by archive state, then by optional version flags from the sort flags, then by a chosen key.
 */
package unnamed;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocumentSortSpec {
    private long id;
    private List<ReadingPosition> items;
    private Category category;
    /**
     * -1 marks that no sort mode was given; hasSortMode tests for it, and the category constructor
     * leaves it.
     */
    private int sortMode = -1;

    private static class DocumentComparator implements Comparator<ReadingPosition> {
        private boolean downloadedFirst;
        private boolean ownersFirst;
        private LibraryContract resolver;
        private int sortKey;

        /**
         * Decodes the packed sort flags once, so compare does not redo it for each pair.
         */
        DocumentComparator(LibraryContract libraryContract, int sortFlags) {
            resolver = libraryContract;
            ownersFirst = SortOptions.ownersFirst(sortFlags);
            downloadedFirst = SortOptions.downloadedFirst(sortFlags);
            sortKey = SortOptions.sortKey(sortFlags);
        }

        private boolean hasOwnerVersion(List<Version> list) {
            for (Version version : list) {
                if (version.isOwner()) {
                    return true;
                }
            }
            return false;
        }

        private boolean hasDownloadedOwnerVersion(List<Version> list) {
            for (Version version : list) {
                if (version.isOwner() && version.isDownloaded()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int compare(ReadingPosition readingPosition, ReadingPosition readingPosition2) {
            Document document = resolver.getDocument(readingPosition);
            Document document2 = resolver.getDocument(readingPosition2);
            // -1 is the default result, meaning the first position sorts earlier; each tie-breaker
            // flips it to 1 when the first should sort later.
            int i = -1;
            // Non-archived documents always precede archived ones, before any flag or key is
            // consulted.
            if (document.isArchive() != document2.isArchive()) {
                if (document.isArchive()) {
                    i = 1;
                }
                return i;
            }
            List<Version> versions = resolver.getVersions(readingPosition);
            List<Version> versions2 = resolver.getVersions(readingPosition2);
            // With the owners-first flag, a document with an owner version that is also downloaded
            // goes ahead of one without.
            if (ownersFirst) {
                boolean hasDownloadedOwnerVersion = hasDownloadedOwnerVersion(versions);
                if (hasDownloadedOwnerVersion != hasDownloadedOwnerVersion(versions2)) {
                    if (!hasDownloadedOwnerVersion) {
                        i = 1;
                    }
                    return i;
                }
            }
            // With the downloaded-first flag, a document with any owner version, downloaded or
            // not, goes ahead of one without.
            if (downloadedFirst) {
                boolean hasOwnerVersion = hasOwnerVersion(versions);
                if (hasOwnerVersion != hasOwnerVersion(versions2)) {
                    if (!hasOwnerVersion) {
                        i = 1;
                    }
                    return i;
                }
            }
            int key = this.sortKey;
            // Key 1 sorts titles ascending and key 2 descending; any other key uses the document
            // sort value, then the document id, then the version id.
            if (key == 1) {
                return StringUtils.compare(document.getTitle(), document2.getTitle());
            }
            if (key != 2) {
                // Lower sort values come first, e.g. sort 3 before sort 7.
                if (document.getSort() != document2.getSort()) {
                    if (document.getSort() > document2.getSort()) {
                        i = 1;
                    }
                    return i;
                } else if (document.getDocumentId() != document2.getDocumentId()) {
                    // higher document ids come first
                    if (document.getDocumentId() < document2.getDocumentId()) {
                        i = 1;
                    }
                    return i;
                } else {
                    // Positions that do not reference a version keep id 0, so a position at
                    // version 12 sorts before one that references none.
                    long otherVersionId = 0;
                    long versionId = 0;
                    if (readingPosition.getReferenceType() == ReadingPosition.ReferenceType.VERSION) {
                        // For version references, the first history element is read as the version
                        // id.
                        versionId = ((Long) readingPosition.getHistory().get(0)).longValue();
                    }
                    if (readingPosition2.getReferenceType() == ReadingPosition.ReferenceType.VERSION) {
                        otherVersionId = ((Long) readingPosition2.getHistory().get(0)).longValue();
                    }
                    if (versionId != otherVersionId) {
                        return versionId < otherVersionId ? 1 : i;
                    } else {
                        return 0;
                    }
                }
            } else {
                return -StringUtils.compare(document.getTitle(), document2.getTitle());
            }
        }
    }

    /**
     * The int id is widened to long, and category stays null.
     */
    public DocumentSortSpec(int sortMode, int id, List<ReadingPosition> list) {
        this.sortMode = sortMode;
        this.id = (long) id;
        items = list;
    }

    DocumentSortSpec(Category category, List<ReadingPosition> list) {
        id = category.getId();
        this.category = category;
        items = list;
    }

    /**
     * Copies sort mode, id and category from the given spec and pairs them with a different list.
     */
    public DocumentSortSpec(DocumentSortSpec documentSortSpec, List<ReadingPosition> list) {
        sortMode = documentSortSpec.getSortMode();
        id = documentSortSpec.getId();
        category = documentSortSpec.getCategory();
        items = list;
    }

    // ids of the two built-in pseudo categories
    public static boolean isSpecialCategory(DocumentSortSpec documentSortSpec) {
        return documentSortSpec.getId() == -54321L || documentSortSpec.getId() == -23451L;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Reorders the list given at construction in place and returns this for chaining; the sort is
     * stable, so fully tied positions keep their order.
     */
    public DocumentSortSpec sortBy(LibraryContract libraryContract, int sortFlags) {
        Collections.sort(items, new DocumentComparator(libraryContract, sortFlags));
        return this;
    }

    public long getId() {
        return id;
    }

    public List<ReadingPosition> getItems() {
        return items;
    }

    public int getSortMode() {
        return sortMode;
    }

    public boolean hasSortMode() {
        return sortMode != -1;
    }
}
