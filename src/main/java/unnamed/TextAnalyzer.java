package unnamed;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.AnalyzerWrapper;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.util.Version;

/**
 * Analyses query text as the versions' indexes were built: German analysis (standard tokens, lower
 * case, stop words, German normalisation and light stemming) at Lucene version 4.0.
 */
public class TextAnalyzer extends AnalyzerWrapper {

    private final GermanAnalyzer analyzer;

    public TextAnalyzer(CharArraySet stopwords) {
        // Every field gets the same German analyzer.
        super(PER_FIELD_REUSE_STRATEGY);
        // Query text must be analysed as the indexes were built. A different version or stop word
        // set yields other tokens, and queries then miss.
        this.analyzer = new GermanAnalyzer(Version.LUCENE_40, stopwords);
    }

    public CharArraySet getStopwords() {
        return analyzer.getStopwordSet();
    }

    @Override
    protected Analyzer getWrappedAnalyzer(String fieldName) {
        return analyzer;
    }

    @Override
    public void close() {
        // The wrapped analyzer is closed together with this one.
        analyzer.close();
        super.close();
    }
}
