/*
 * Collects, for one document, each occurrence of the kept terms with its position and character
 * offsets. The constructor keeps only terms of the loader's field; load then reads each term from
 * the document's own term vector when that stores positions, and from the index postings
 * otherwise. Matches come grouped by term in the order the terms were given.
 */
package unnamed;

import org.apache.lucene.index.DocsAndPositionsEnum;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.search.DocIdSetIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads where the given terms occur in one document of the field: from the document's term
 * vector, or from the postings when the field has no term vectors.
 */
public class TermPositionLoader {

    private final IndexReader reader;
    private final String field;
    private final List<Term> terms = new ArrayList<>();

    public TermPositionLoader(IndexReader reader, String field, Collection<Term> terms) {
        this.reader = reader;
        this.field = field;
        // Terms of other fields are dropped; a term given twice is kept twice and yields its
        // matches twice.
        for (Term term : terms) {
            if (field.equals(term.field())) {
                this.terms.add(term);
            }
        }
    }

    public List<TermMatch> load(int docId) throws IOException {
        List<TermMatch> result = new ArrayList<>();
        Terms vector = reader.getTermVector(docId, field);
        // A vector without positions is treated as absent, so such documents take the postings
        // path.
        TermsEnum vectorTerms = vector != null && vector.hasPositions() ? vector.iterator(null) : null;
        for (Term term : terms) {
            DocsAndPositionsEnum positions;
            if (vectorTerms != null) {
                // A term vector holds a single document, so nextDoc either lands on it or shows
                // the term has no postings there.
                positions = vectorTerms.seekExact(term.bytes())
                        ? vectorTerms.docsAndPositions(null, null, DocsAndPositionsEnum.FLAG_OFFSETS) : null;
                if (positions != null && positions.nextDoc() == DocIdSetIterator.NO_MORE_DOCS) {
                    positions = null;
                }
            } else {
                // Postings span the whole index, with deleted documents left out through the live
                // docs; advance returns the first document at or after docId, so any other value
                // means the term is not in this document.
                positions = MultiFields.getTermPositionsEnum(reader, MultiFields.getLiveDocs(reader), field, term.bytes(),
                        DocsAndPositionsEnum.FLAG_OFFSETS);
                if (positions != null && positions.advance(docId) != docId) {
                    positions = null;
                }
            }
            if (positions == null) {
                continue;
            }
            // freq is the term's count in this document; each nextPosition call moves to the next
            // occurrence, and its offsets are read right after it.
            for (int i = 0, freq = positions.freq(); i < freq; i++) {
                int position = positions.nextPosition();
                result.add(new TermMatch(term.text(), position, positions.startOffset(), positions.endOffset()));
            }
        }
        return result;
    }
}
