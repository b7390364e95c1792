package unnamed;

import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;

/**
 * Settings of a search over a version's index.
 */
public class SearchSettings {

    /**
     * These must be the same stop words the indexes were built with. Otherwise query and index
     * disagree on which words are dropped.
     */
    private final CharArraySet stopwords = GermanAnalyzer.getDefaultStopSet();

    /**
     * The options of the query analyser: the stop words the indexes were built with (Lucene's
     * German default set).
     */
    public CharArraySet getAnalyzerOptions() {
        return stopwords;
    }
}
