package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One hit of a search in a version's index, before it becomes a {@link SearchResult}: its page,
 * score, the offsets of the matched terms in the page text and a fragment of that text with the
 * matches marked ► ◄.
 */
public class SearchHit {

    /** Characters shown before the first match of the fragment. */
    private static final int LEAD = 40;
    /** Length of the fragment, which then runs on to the end of its last word. */
    private static final int LENGTH = 160;
    private static final char MARK_START = '\u25BA';
    private static final char MARK_END = '\u25C4';

    private final int resultsCount;
    private final float score;
    private final List<HitOffset> offsets;
    private final String bestFragment;
    private final String source;
    private int pageNumber;

    public SearchHit(int resultsCount, float score, List<TermMatch> matches, String text, String source) {
        this.resultsCount = resultsCount;
        this.score = score;
        this.source = source;
        List<HitOffset> found = new ArrayList<>(matches.size());
        for (TermMatch match : matches) {
            // Matches that fall outside the text are dropped, so they get no marks and no offsets.
            if (match.getStartOffset() >= 0 && match.getEndOffset() <= text.length()) {
                found.add(new HitOffset(match.getStartOffset(), match.getEndOffset()));
            }
        }
        this.offsets = found;
        this.bestFragment = fragment(text, found);
    }

    /**
     * The part of the text around the densest run of matches.
     */
    private static String fragment(String text, List<HitOffset> offsets) {
        int anchor = 0;
        int best = 0;
        for (int i = 0; i < offsets.size(); i++) {
            int count = 0;
            // Counts the offsets from i on, in list order, until one starts LENGTH - LEAD = 120 or
            // more characters after offset i. That is the room left in the fragment after the
            // lead.
            for (int j = i; j < offsets.size() && offsets.get(j).getStart() < offsets.get(i).getStart() + LENGTH - LEAD; j++) {
                count++;
            }
            // Strict ">" keeps the earliest run on a tie. With no offsets, anchor stays 0 and the
            // fragment starts at the text start.
            if (count > best) {
                best = count;
                anchor = offsets.get(i).getStart();
            }
        }
        // Example: anchor 100 gives start 60. Start then moves left to the beginning of its word,
        // so no word is cut.
        int start = Math.max(0, anchor - LEAD);
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        // Example: start 55 gives end 215, then end moves right to the end of that word.
        int end = Math.min(text.length(), start + LENGTH);
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        // The 8 extra characters leave room for the ellipses and a few marks. The builder grows if
        // more are needed.
        StringBuilder result = new StringBuilder(end - start + 8);
        if (start > 0) {
            result.append("\u2026 ");
        }
        boolean space = false;
        for (int i = start; i < end; i++) {
            for (HitOffset offset : offsets) {
                // End offsets are exclusive, so a match ending at i is closed before character i
                // is written. This happens before the whitespace check so a match followed by a
                // space is still closed.
                if (offset.getEnd() == i) {
                    result.append(MARK_END);
                }
            }
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                space = true;
                continue;
            }
            // runs of white space become one space
            if (space && result.length() > 0) {
                result.append(' ');
            }
            space = false;
            for (HitOffset offset : offsets) {
                if (offset.getStart() == i) {
                    result.append(MARK_START);
                }
            }
            result.append(c);
        }
        // A match that ends exactly at end has no character left in the loop to close it, so it is
        // closed here.
        for (HitOffset offset : offsets) {
            if (offset.getEnd() == end) {
                result.append(MARK_END);
            }
        }
        if (end < text.length()) {
            result.append(" \u2026");
        }
        return result.toString();
    }

    /**
     * Sets the page (counted from 1) the hit is on.
     */
    public void setLocation(int pageNumber) {
        this.pageNumber = pageNumber;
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

    public String getBestFragment() {
        return bestFragment;
    }

    public List<HitOffset> getOffsets() {
        return offsets;
    }

    /**
     * Locations of the matches in a reflowable text; a page index has none.
     */
    public List<String> getCfi() {
        return Collections.emptyList();
    }

    /**
     * 0: an index holds one version only, so the version's document is set on the result later.
     */
    public long getDocumentId() {
        return 0L;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "SearchHit[page=" + pageNumber + ", score=" + score + ", count=" + resultsCount + ", source=" + source + "]";
    }
}
