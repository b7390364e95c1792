package unnamed;

import org.apache.lucene.index.Term;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses the term matches of a hit that are reported and highlighted: those of the query's terms,
 * in text order, without matches that overlap an earlier one.
 */
public class MatchSelector {

    private final List<TermMatch> matches;
    private final Set<String> terms = new HashSet<>();

    public MatchSelector(List<TermMatch> matches, QueryTerms queryTerms) {
        this.matches = matches;
        for (Term term : queryTerms.getTerms()) {
            terms.add(term.text());
        }
    }

    public List<TermMatch> select() {
        List<TermMatch> sorted = new ArrayList<>(matches);
        // Sorts a copy in TermMatch's natural order; the caller's list is left as it was.
        Collections.sort(sorted);
        List<TermMatch> result = new ArrayList<>(sorted.size());
        // Starts below every offset, so the first kept match always passes. With [0,5), [3,8),
        // [5,9) the first and third are kept; 3 < 5 drops the second.
        int end = -1;
        for (TermMatch match : sorted) {
            if (!terms.contains(match.getTerm())) {
                continue;
            }
            // Without offsets every occurrence counts; with them, one that overlaps is dropped.
            if (match.getStartOffset() < 0 || match.getStartOffset() >= end) {
                result.add(match);
                // max keeps end from shrinking when a kept match ends before an earlier one.
                end = Math.max(end, match.getEndOffset());
            }
        }
        return result;
    }
}
