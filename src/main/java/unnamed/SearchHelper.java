package unnamed;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.store.Directory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;

/**
 * Runs one query against a version's index. The query is in the syntax of Lucene's classic
 * query parser; a query in angle brackets ("&lt;text&gt;") is plain text instead, whose words are
 * all looked for, each as a word form or as part of a word.
 */
public class SearchHelper {

    private static final Logger3 LOG = TagLogger.getLogger(SearchHelper.class);

    private final SearchIndex index;
    private final boolean explain;
    private final boolean verbose;
    private final SearchSettings settings = new SearchSettings();

    /**
     * @param explain whether the searcher prints the scoring of each hit
     * @param verbose whether the parsed query and its number of hits are logged
     */
    public SearchHelper(SearchIndex index, boolean explain, boolean verbose) {
        this.index = index;
        this.explain = explain;
        this.verbose = verbose;
    }

    /**
     * The hits, best first.
     *
     * @throws IllegalArgumentException when the query is not valid query syntax
     * @throws UncheckedIOException     when the index can't be read
     */
    public List<SearchHit> search(String query) {
        // This runs before the index is opened. A blank query, or "<>" with no words, returns an
        // empty list without touching the index.
        String expression = toExpression(query);
        if (expression.isEmpty()) {
            return Collections.emptyList();
        }
        // Try-with-resources closes the reader before the directory, also when the search throws.
        try (Directory directory = index.openDirectory(); IndexReader reader = DirectoryReader.open(directory)) {
            LuceneSearcher searcher = new LuceneSearcher(reader, settings, explain);
            List<SearchHit> hits = searcher.search(expression);
            if (verbose) {
                // getLastQuery shows the query as parsed, which can differ from the expression
                // passed in.
                LOG.debug("{}: query {} gave {} hits", index, searcher.getLastQuery(), hits.size());
            }
            return hits;
        } catch (ParseException e) {
            // The message carries the text the user typed, not the rewritten expression.
            throw new IllegalArgumentException("invalid query: " + query, e);
        } catch (IOException e) {
            throw new UncheckedIOException("can not search index " + index, e);
        }
    }

    /**
     * Turns plain text in angle brackets into a query that requires each of its words, as a word
     * (analysed like the index) or as part of a word; other queries stay as they are.
     */
    static String toExpression(String query) {
        String text = query.trim();
        // A lone "<" (length 1) is not treated as brackets and is returned as typed.
        if (!(text.length() >= 2 && text.startsWith("<") && text.endsWith(">"))) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        // The trim keeps leading blanks from making an empty first word. "<>" still splits into
        // one empty string, which the check below skips.
        for (String word : text.substring(1, text.length() - 1).trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            // Escaping makes query syntax inside a word match literally, e.g. "a+b" becomes
            // "a\+b".
            String escaped = QueryParser.escape(word);
            if (result.length() > 0) {
                result.append(' ');
            }
            // Example: "<foo bar>" becomes "+(foo *foo*) +(bar *bar*)". Every word is required,
            // either as an analysed term or as a wildcard substring.
            result.append("+(").append(escaped).append(" *").append(escaped).append("*)");
        }
        return result.toString();
    }
}
