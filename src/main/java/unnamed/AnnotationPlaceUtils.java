package unnamed;

import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.List;

/**
 * Word-index arithmetic for annotation places that may span several pages, and the geometry of
 * single words.
 */
public final class AnnotationPlaceUtils {

    private AnnotationPlaceUtils() {
    }

    /**
     * True when both places lie in the same version and their word ranges, ordered by page and
     * then word, share at least one word.
     */
    public static boolean overlaps(AnnotationPlace a, AnnotationPlace b) {
        // Places in different versions, or a null place, never overlap.
        if (a == null || b == null || a.getVersionId() != b.getVersionId()) {
            return false;
        }
        // Both ends are inclusive, so places that share one word overlap. For example, page 2 word
        // 5 to page 3 word 0 overlaps page 3 word 0 to word 4.
        return compare(a.getStartPage(), a.getStartWord(), b.getEndPage(), b.getEndWord()) <= 0
                && compare(b.getStartPage(), b.getStartWord(), a.getEndPage(), a.getEndWord()) <= 0;
    }

    private static int compare(int page1, int word1, int page2, int word2) {
        // Orders by page first and compares words only within the same page.
        return page1 != page2 ? Integer.compare(page1, page2) : Integer.compare(word1, word2);
    }

    /**
     * The text of the place's words on its page; the place is expected to start and end on the
     * page the data belongs to.
     */
    public static String extractText(AnnotationPlace place, PageData pageData) {
        List<Word> words = pageData.getWords();
        if (words == null || words.isEmpty()) {
            return "";
        }
        // Clamps to the page: with 10 words, an end word of 15 becomes 9 and a negative start
        // becomes 0.
        int start = Math.max(0, place.getStartWord());
        int end = Math.min(words.size() - 1, place.getEndWord());
        if (start > end) {
            return "";
        }
        // subList excludes its end index, hence end + 1.
        return WordJoiner.join(words.subList(start, end + 1));
    }

    /**
     * True when the place does not start on the given page, so the page has no start word.
     */
    public static boolean isStartUnset(AnnotationPlace place, int page) {
        return place.getStartPage() != page;
    }

    /**
     * True when the place does not end on the given page, so the page has no end word.
     */
    public static boolean isEndUnset(AnnotationPlace place, int page) {
        return place.getEndPage() != page;
    }

    /**
     * Index of the first annotated word on the page: the start word on the start page, 0 on the
     * pages after it.
     */
    public static int startIndex(AnnotationPlace place, int page) {
        return isStartUnset(place, page) ? 0 : place.getStartWord();
    }

    /**
     * Index of the last annotated word on the page: the end word on the end page, the page's last
     * word on the pages before it.
     */
    public static int endIndex(AnnotationPlace place, int page, int wordCount) {
        // A page with wordCount 0 gives -1 here on the pages before the end page.
        return isEndUnset(place, page) ? wordCount - 1 : place.getEndWord();
    }

    public static int getStartWordIndex(AnnotationPlace place, int page) {
        return startIndex(place, page);
    }

    public static int getEndWordIndex(AnnotationPlace place, int page, int wordCount) {
        return endIndex(place, page, wordCount);
    }

    /**
     * The text line a word sits on, as the rounded bottom of its first box; 0 for a word without
     * boxes.
     */
    public static int getPriority(Word word) {
        Box[] boxes = word.getBoxes();
        // Rounding puts words with close bottoms on one line: 99.6 and 100.4 both give 100.
        return boxes.length == 0 ? 0 : Math.round(boxes[0].getLly());
    }

    /**
     * Left edge of the word's first box; 0 for a word without boxes.
     */
    public static float getLeft(Word word) {
        Box[] boxes = word.getBoxes();
        return boxes.length == 0 ? 0f : boxes[0].getLlx();
    }

    /**
     * Right edge of the word's last box; 0 for a word without boxes.
     */
    public static float getRight(Word word) {
        Box[] boxes = word.getBoxes();
        // The last box is used because a word can span several boxes, for example across a line
        // break.
        return boxes.length == 0 ? 0f : boxes[boxes.length - 1].getUrx();
    }
}
