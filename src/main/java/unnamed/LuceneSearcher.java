/*
 * Runs a parsed query over the TEXT field of an index and turns up to 200 top hits into SearchHit
 * objects. The constructor builds one QueryParser whose fuzzy terms go through a GermanAnalyzer
 * and whose multi-term queries use a shared TopTermsScoringBooleanQueryRewrite. search reuses that
 * same rewrite method to extract the query's terms, loads their positions for each hit, and keeps
 * the matches MatchSelector picks. Each hit's location comes from its cfiIndex field when stored,
 * else from PATH. The timer fields are zeroed at the start of each search and summed over its hit
 * loop.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.MultiTermQuery.TopTermsScoringBooleanQueryRewrite;
import org.apache.lucene.util.Version;

/**
 * Parses a query against the TEXT field and collects at most 200 top-scoring hits. Each hit
 * becomes a SearchHit carrying its matched terms and a location.
 */
public class LuceneSearcher extends BaseSearcher {

    /**
     * Nanosecond totals for the current search only, since resetTimers clears them on every call.
     */
    private long docTime = 0;
    private long scoreTime = 0;
    private long rewriteTime = 0;
    private long fetchTime = 0;

    private final IndexSearcher searcher;
    private final Analyzer analyzer;
    private final Analyzer germanAnalyzer;
    private final TopTermsScoringBooleanQueryRewrite rewriteMethod;
    private final QueryParser queryParser;

    public LuceneSearcher(IndexReader indexReader, SearchSettings props, boolean explain) {
        this(indexReader, props, explain, null);
    }

    /**
     * A null analyzer is replaced by a TextAnalyzer built from the settings' analyzer options, so
     * this.analyzer is never null.
     */
    public LuceneSearcher(IndexReader indexReader, SearchSettings props, boolean explain, TextAnalyzer analyzer) {
        super(indexReader, explain);
        // reader is the index reader kept by the base class constructor.
        searcher = new IndexSearcher(reader);
        if (analyzer == null) {
            analyzer = new TextAnalyzer(props.getAnalyzerOptions());
        }
        this.analyzer = analyzer;
        // Shares the main analyzer's stopwords. It is used only for fuzzy terms (see the
        // parser's getFuzzyQuery below).
        this.germanAnalyzer = new GermanAnalyzer(Version.LUCENE_40, analyzer.getStopwords());
        // Multi-term queries such as wildcards and fuzzy terms expand to at most 1024 scoring
        // terms; the same instance is handed to QueryTerms in search so term extraction matches
        // the expansion used for scoring.
        rewriteMethod = new TopTermsScoringBooleanQueryRewrite(1024);
        // Terms without an explicit field are searched in TEXT and analysed with this.analyzer.
        queryParser = new QueryParser(Version.LUCENE_40, "TEXT", this.analyzer) {
            // Fuzzy terms are analysed with germanAnalyzer like the index terms; a term it does not
            // turn into exactly one term (e.g. a stop word) is kept as typed.
            @Override
            protected Query getFuzzyQuery(String field, String termStr, float minSimilarity) throws ParseException {
                String term = termStr;
                try {
                    term = analyzeMultitermTerm(field, termStr, germanAnalyzer).utf8ToString();
                } catch (IllegalArgumentException e) {
                    // not a single term after analysis
                }
                return super.getFuzzyQuery(field, term, minSimilarity);
            }
        };
        queryParser.setMultiTermRewriteMethod(rewriteMethod);
        // A slop of 2 lets phrase words be up to two positions out of place; leading wildcards are
        // allowed, so queries like *wort parse instead of throwing.
        queryParser.setPhraseSlop(2);
        queryParser.setAllowLeadingWildcard(true);
    }

    private void resetTimers() {
        docTime = 0;
        scoreTime = 0;
        rewriteTime = 0;
        fetchTime = 0;
    }

    @Override
    public List<SearchHit> search(String queryString) throws IOException, ParseException {
        // Timers are zeroed before beginSearch so totals from an earlier search do not carry over.
        resetTimers();
        beginSearch();
        long startTime = System.nanoTime();
        Query query = queryParser.parse(queryString);
        // Keeps at most the 200 best-scoring documents; the second argument tells Lucene documents
        // are scored in order.
        TopDocsCollector collector = TopScoreDocCollector.create(200, true);
        searcher.search(query, collector);
        BaseSearcher.elapsedSince(startTime);
        lastQuery = query.toString();

        collector.getTotalHits();

        long totalStartTime = System.nanoTime();
        // Extracts the concrete terms of the parsed query, expanded against the reader with the
        // shared rewrite method.
        QueryTerms termSource = new QueryTerms(query, reader, rewriteMethod);
        long rewriteStartTime = System.nanoTime();
        // Built once per search from the extracted terms, then queried for each hit below;
        // rewriteTime accumulates the time spent constructing it.
        TermPositionLoader fieldLoader = new TermPositionLoader(reader, "TEXT", termSource.getTerms());
        rewriteTime += BaseSearcher.elapsedSince(rewriteStartTime);

        // Used only as the list's initial capacity; totalHits may far exceed 200, and with no hits
        // it is 0.
        int outputSize = Math.min(200, collector.getTotalHits());
        List<SearchHit> documents = new ArrayList<>(outputSize);

        // scoreDocs holds at most 200 entries, best score first, so hits keep Lucene's ranking
        // order.
        ScoreDoc[] scoreDocs = collector.topDocs().scoreDocs;
        for (int i = 0; i < scoreDocs.length; i++) {
            ScoreDoc scoreDoc = scoreDocs[i];
            int docId = scoreDoc.doc;
            float score = scoreDoc.score;

            Document doc = searcher.doc(docId);

            long fetchStartTime = System.nanoTime();
            List<TermMatch> docInfo = fieldLoader.load(docId);
            fetchTime += BaseSearcher.elapsedSince(fetchStartTime);

            long scoreStartTime = System.nanoTime();
            // Narrows the document's loaded term positions to the matches that are kept; their
            // count becomes the hit's first constructor argument.
            List<TermMatch> matches = new MatchSelector(docInfo, termSource).select();
            scoreTime += BaseSearcher.elapsedSince(scoreStartTime);

            String text = doc.getField("TEXT").stringValue();
            SearchHit document = new SearchHit(matches.size(), score, matches, text, getSource());
            IndexableField cfi = doc.getField("cfiIndex");
            // With a stored cfiIndex the location is derived from the matches and that parsed
            // index; otherwise PATH must be stored and hold an integer, or this step throws.
            if (cfi != null) {
                String cfiString = cfi.stringValue();
                document.setLocation(locationOf(matches, parseCfiIndex(cfiString)));
            } else {
                document.setLocation(Integer.parseInt(doc.getField("PATH").stringValue()));
            }
            long docStartTime = System.nanoTime();
            docTime += BaseSearcher.elapsedSince(docStartTime);
            documents.add(document);
            // In explain mode each hit's score breakdown is printed to standard output, which
            // costs an extra explain call per document.
            if (explain) {
                Explanation explanation = searcher.explain(query, docId);
                System.out.println("Explanation: " + explanation.toString());
            }
        }
        BaseSearcher.elapsedSince(totalStartTime);

        return documents;
    }
}
