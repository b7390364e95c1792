package unnamed;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MultiTermQuery;
import org.apache.lucene.search.Query;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The concrete index terms of a query, so that its hits can be highlighted: wildcard, prefix and
 * fuzzy parts are expanded over the index with the searcher's rewrite method; prohibited parts
 * are left out.
 */
public class QueryTerms {

    /**
     * A set, so a term reached through several clauses is kept once.
     */
    private final Set<Term> terms = new HashSet<>();

    public QueryTerms(Query query, IndexReader reader, MultiTermQuery.RewriteMethod rewriteMethod) throws IOException {
        collect(query, reader, rewriteMethod);
    }

    /**
     * Walks the query tree and adds the terms of every leaf that is not prohibited.
     */
    private void collect(Query query, IndexReader reader, MultiTermQuery.RewriteMethod rewriteMethod) throws IOException {
        if (query instanceof BooleanQuery) {
            for (BooleanClause clause : ((BooleanQuery) query).clauses()) {
                if (!clause.isProhibited()) {
                    collect(clause.getQuery(), reader, rewriteMethod);
                }
            }
            return;
        }
        if (query instanceof MultiTermQuery) {
            // Expanded with the searcher's own rewrite method, so the terms match those the search
            // used.
            collect(rewriteMethod.rewrite(reader, (MultiTermQuery) query), reader, rewriteMethod);
            return;
        }
        // Rewriting is repeated until a query rewrites to itself; only such a query gives its
        // terms.
        Query rewritten = query.rewrite(reader);
        if (rewritten != query) {
            collect(rewritten, reader, rewriteMethod);
            return;
        }
        try {
            query.extractTerms(terms);
        } catch (UnsupportedOperationException e) {
            // a query without terms of its own (e.g. one matching all documents) highlights nothing
        }
    }

    public Set<Term> getTerms() {
        return Collections.unmodifiableSet(terms);
    }
}
