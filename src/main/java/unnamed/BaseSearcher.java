package unnamed;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.ParseException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Base of a full-text search over one Lucene index: the reader, the explain switch, the last
 * parsed query and timing and location helpers.
 */
public abstract class BaseSearcher {

    protected final IndexReader reader;
    protected final boolean explain;
    /** The last parsed query as Lucene writes it, null before the first search. */
    protected String lastQuery;

    protected BaseSearcher(IndexReader reader, boolean explain) {
        this.reader = reader;
        this.explain = explain;
    }

    /**
     * Nanoseconds passed since the given System.nanoTime() value.
     */
    public static long elapsedSince(long startNanos) {
        // Only differences of nanoTime mean anything; the result is not wall-clock time.
        return System.nanoTime() - startNanos;
    }

    /**
     * Searches the index; the hits come best first.
     *
     * @throws ParseException when the query is not valid query syntax
     */
    public abstract List<SearchHit> search(String query) throws IOException, ParseException;

    public String getLastQuery() {
        return lastQuery;
    }

    protected void beginSearch() {
        // Cleared at each search start, so a failed parse leaves no query from an earlier search.
        lastQuery = null;
    }

    /**
     * Names the searched index in the hits.
     */
    protected String getSource() {
        return reader.toString();
    }

    /**
     * Reads a location index stored with a document: entries "offset:location", separated by
     * white space, each giving the location from that text offset on.
     */
    protected NavigableMap<Integer, Integer> parseCfiIndex(String cfiIndex) {
        NavigableMap<Integer, Integer> result = new TreeMap<>();
        // Trimmed first, since splitting a string with leading white space yields an empty first
        // token.
        for (String entry : cfiIndex.trim().split("\\s+")) {
            int colon = entry.indexOf(':');
            // Entries without a colon, or starting with one, are skipped. A non-number throws
            // NumberFormatException. "0:1 120:5" maps 0 to 1 and 120 to 5.
            if (colon > 0) {
                result.put(Integer.parseInt(entry.substring(0, colon)), Integer.parseInt(entry.substring(colon + 1)));
            }
        }
        return result;
    }

    /**
     * The location of the first match; without matches, or before the first entry, the first
     * location of the index (0 for an empty index).
     */
    protected int locationOf(List<TermMatch> matches, NavigableMap<Integer, Integer> cfiIndex) {
        if (cfiIndex.isEmpty()) {
            return 0;
        }
        // floorEntry gives the entry at or before the match offset. With entries 0:1 and 120:5, a
        // match at 130 yields 5 and one at 50 yields 1.
        Map.Entry<Integer, Integer> entry = matches.isEmpty() ? null : cfiIndex.floorEntry(matches.get(0).getStartOffset());
        // A null entry, from no matches or from a match before the first offset, falls back to the
        // first location.
        return entry != null ? entry.getValue() : cfiIndex.firstEntry().getValue();
    }
}
