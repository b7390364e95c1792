package unnamed;

import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.List;

/**
 * Builds the text of a run of page words, as stored in an annotation place.
 */
public final class WordJoiner {

    private WordJoiner() {
    }

    /**
     * Joins the words with single spaces; words without text are left out.
     */
    public static String join(List<Word> words) {
        StringBuilder text = new StringBuilder();
        // Texts that are null or empty are skipped, so no double spaces appear. A list with no
        // text gives an empty string.
        for (Word word : words) {
            String value = word.getWord();
            if (value == null || value.isEmpty()) {
                continue;
            }
            // The space goes only between two kept words, never first or last.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value);
        }
        return text.toString();
    }
}
