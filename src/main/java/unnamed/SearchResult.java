/*
 * JSON-mapped search hit naming the document, version and page where a match was found. It also
 * carries the best text fragment, the matched words, a score, a result count, and match positions
 * as text ranges and cfi strings. Every field carries @JsonField, and toString serializes the
 * object back to JSON through JsonParser.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SearchResult {

    /**
     * Has no default value, so it stays null until set.
     */
    @JsonField
    private Set<String> words;
    @JsonField
    private String bestFragment;
    @JsonField
    private long documentId;
    @JsonField
    private int pageNumber;
    @JsonField
    private long versionId;
    @JsonField
    private String shortEditionName;
    @JsonField
    private String versionShortTitle;
    @JsonField
    private String versionTitle;
    @JsonField
    private int resultsCount;
    @JsonField
    private float score;
    /**
     * Starts as the shared empty list, which does not accept additions. setOffsets also turns null
     * into that empty list, so the setter never stores null.
     */
    @JsonField
    private List<TextRange> offsets = Collections.emptyList();
    /**
     * Gets the same null handling as offsets, through setCfi.
     */
    @JsonField
    private List<String> cfi = Collections.emptyList();

    public String getBestFragment() {
        return bestFragment;
    }

    public void setScore(final float score) {
        this.score = score;
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setDocumentId(final long documentId) {
        this.documentId = documentId;
    }

    public void setBestFragment(final String bestFragment) {
        this.bestFragment = bestFragment;
    }

    public void setCfi(final List<String> cfi) {
        this.cfi = (cfi == null ? Collections.<String>emptyList() : cfi);
    }

    /**
     * Stores the given set as is, including null.
     */
    public void setWords(final Set<String> words) {
        this.words = words;
    }

    public List<String> getCfi() {
        return cfi;
    }

    public void setResultsCount(final int resultsCount) {
        this.resultsCount = resultsCount;
    }

    public void setVersionId(final long versionId) {
        this.versionId = versionId;
    }

    public void setShortEditionName(final String shortEditionName) {
        this.shortEditionName = shortEditionName;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getOffsets.
     */
    public void setOffsets(final List<TextRange> offsets) {
        this.offsets = (offsets == null ? Collections.<TextRange>emptyList() : offsets);
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setVersionShortTitle(final String versionShortTitle) {
        this.versionShortTitle = versionShortTitle;
    }

    public List<TextRange> getOffsets() {
        return offsets;
    }

    public void setVersionTitle(final String versionTitle) {
        this.versionTitle = versionTitle;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getResultsCount() {
        return resultsCount;
    }

    public float getScore() {
        return score;
    }

    public long getVersionId() {
        return versionId;
    }

    public String getShortEditionName() {
        return shortEditionName;
    }

    public String getVersionShortTitle() {
        return versionShortTitle;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public Set<String> getWords() {
        return words;
    }

    @Override
    public String toString() {
        return JsonParser.toJson(this);
    }
}
