package unnamed;

/**
 * One occurrence of a query term in a hit document: the indexed term, its position among the
 * document's tokens and its character offsets (end exclusive) in the stored text.
 */
public class TermMatch implements Comparable<TermMatch> {

    private final String term;
    private final int position;
    private final int startOffset;
    private final int endOffset;

    /**
     * Offsets are character offsets in the stored text, with the end exclusive.
     */
    public TermMatch(String term, int position, int startOffset, int endOffset) {
        this.term = term;
        this.position = position;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public String getTerm() {
        return term;
    }

    public int getPosition() {
        return position;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Orders by start offset, then by end offset.
     */
    @Override
    public int compareTo(TermMatch other) {
        // Two matches at the same offsets compare equal even when their terms differ, so a sorted
        // set keeps only one of them.
        int result = Integer.compare(startOffset, other.startOffset);
        return result != 0 ? result : Integer.compare(endOffset, other.endOffset);
    }

    @Override
    public String toString() {
        // Prints as term@position[start-end]; for example "haus@3[10-14]".
        return term + "@" + position + "[" + startOffset + "-" + endOffset + "]";
    }
}
