package unnamed;

import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.List;

/**
 * Builds the reflowable HTML of one page from the words of its text layer. Words follow each
 * other in reading order; their boxes (PDF space, y growing upwards) tell where a line ends and
 * where a paragraph or a new column starts. The output is meant for WebView.loadData without
 * base64, so the text's '#', '%', '\' and '?' characters are written as entities.
 */
public class ReadModePageFactory {

    /** A line gap larger than this part of the line height starts a new paragraph. */
    private static final float PARAGRAPH_GAP = 0.8f;

    private static final String HEAD = "<!DOCTYPE html><html><head>"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{font-family:serif;margin:1em;line-height:1.5;color:black;background:white;}"
            + "p{margin:0 0 1em 0;text-align:justify;}</style>"
            + "</head><body>";
    private static final String TAIL = "</body></html>";

    private final List<Word> words;

    public ReadModePageFactory(List<Word> words) {
        this.words = words;
    }

    public String createHtml() {
        StringBuilder html = new StringBuilder(HEAD);
        // A null or empty list gives only the head and tail, with no empty paragraph.
        if (words != null && !words.isEmpty()) {
            html.append("<p>");
            Box previous = null;
            boolean paragraphEmpty = true;
            for (Word word : words) {
                String text = word.getWord();
                // Blank words are skipped and leave previous as it was, so gaps are measured from
                // the last visible word.
                if (text == null || text.trim().isEmpty()) {
                    continue;
                }
                Box[] boxes = word.getBoxes();
                Box first = boxes.length > 0 ? boxes[0] : null;
                // Never closes an empty paragraph; a word without boxes never starts one.
                if (!paragraphEmpty && previous != null && first != null && startsParagraph(previous, first)) {
                    html.append("</p><p>");
                    paragraphEmpty = true;
                }
                if (!paragraphEmpty) {
                    html.append(' ');
                }
                appendEscaped(html, text.trim());
                paragraphEmpty = false;
                if (boxes.length > 0) {
                    // A word can have several boxes; the next word is compared with its last one.
                    previous = boxes[boxes.length - 1];
                }
            }
            html.append("</p>");
        }
        html.append(TAIL);
        return html.toString();
    }

    /** Whether a word with box next, after a word ending in box previous, begins a paragraph. */
    private static boolean startsParagraph(Box previous, Box next) {
        // Same line when the vertical centre of the next word lies within the previous box.
        float centre = (next.getLly() + next.getUry()) / 2f;
        boolean sameLine = centre >= previous.getLly() && centre <= previous.getUry();
        if (sameLine) {
            return false;
        }
        // A word above the previous line starts a new column.
        if (centre > previous.getUry()) {
            return true;
        }
        // Heights 10 and 12 give 12, so a gap above 9.6 starts a paragraph; a previous lly of 700
        // and a next ury of 688 give 12. Zero-height boxes never start one by their gap.
        float lineHeight = Math.max(previous.getHeight(), next.getHeight());
        float gap = previous.getLly() - next.getUry();
        return lineHeight > 0 && gap > lineHeight * PARAGRAPH_GAP;
    }

    /**
     * Escapes the HTML specials as well as the characters loadData without base64 would misread.
     */
    private static void appendEscaped(StringBuilder out, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                case '#':
                    out.append("&num;");
                    break;
                case '%':
                    out.append("&percnt;");
                    break;
                case '?':
                    out.append("&quest;");
                    break;
                case '\\':
                    out.append("&bsol;");
                    break;
                default:
                    out.append(c);
            }
        }
    }
}
