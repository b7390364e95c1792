/*
 * Collects words into a group by comparing each new word's edges with the last word's right edge.
 * It then answers questions about the group: its most common priority, the leftmost box of its
 * first word, the left edge of its last word, and its joined text.
 */
package unnamed;

import android.util.SparseIntArray;

import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordGroup {
    private List<Word> words = new ArrayList();

    public int mostFrequentKey() {
        SparseIntArray countByPriority = new SparseIntArray();
        Iterator i = this.words.iterator();

        while (i.hasNext()) {
            Word word = (Word) i.next();
            int priority = AnnotationPlaceUtils.getPriority(word);
            // SparseIntArray.get returns 0 for a missing key, so the first word with a given
            // priority stores 1.
            int count = countByPriority.get(priority);
            countByPriority.put(priority, count + 1);
        }

        return CollectionUtils.keyWithMaxValue(countByPriority);
    }

    public boolean tryAddWord(Word word) {
        if (!this.words.isEmpty()) {
            List<Word> words = this.words;
            Word wordInList = words.get(words.size() - 1);
            float wordInListRight = AnnotationPlaceUtils.getRight(wordInList);
            float wordLeft = AnnotationPlaceUtils.getLeft(word);
            float wordRight = AnnotationPlaceUtils.getRight(word);
            // Zero edges never match. If the last word's right edge is 120, a word whose right
            // edge is also 120 is added and true is returned. A word whose left edge is 120 and
            // right edge 150 is added, but false is returned. Any other word is neither added nor
            // reported.
            if (wordInListRight != 0.0F && wordRight != 0.0F && wordInListRight == wordRight) {
                this.words.add(word);
                return true;
            }

            // Kept in the group, but not reported as added.
            if (wordInListRight != 0.0F && wordLeft != 0.0F && wordInListRight == wordLeft) {
                this.words.add(word);
            }

            return false;
        } else {
            this.words.add(word);
            return true;
        }
    }

    public float getMinBoxLeft() {
        if (this.words.isEmpty()) {
            return -1.0F;
        } else {
            // -1 marks that no value is set yet, so the first box always sets minLeft; only the
            // first word's boxes are examined.
            float minLeft = -1.0F;

            Box[] boxes = ((Word) this.words.get(0)).getBoxes();
            if (boxes != null && boxes.length != 0) {
                Box[] boxArray = boxes;
                int length = boxes.length;

                for (int index = 0; index < length; ++index) {
                    Box box = boxArray[index];
                    if (minLeft < 0.0F || box.getLlx() < minLeft) {
                        minLeft = box.getLlx();
                    }
                }

                return minLeft;
            } else {
                return -1.0F;
            }
        }
    }

    public float getLastWordEdge() {
        if (this.words.isEmpty()) {
            // An empty group gives 0 here, unlike the -1 that getMinBoxLeft returns.
            return 0.0F;
        } else {
            List<Word> words = this.words;
            return AnnotationPlaceUtils.getLeft((Word) words.get(words.size() - 1));
        }
    }

    public List<Word> getWords() {
        return this.words;
    }

    @Override
    public String toString() {
        return WordJoiner.join(this.getWords());
    }
}
