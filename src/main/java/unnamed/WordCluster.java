/*
 * Builds ordered groups of words, placing each accepted word in the last WordGroup when that group
 * takes it and otherwise starting a new group. add applies three checks against the last word and
 * last group (same priority, close enough, edge-aligned), while addAllFrom merges another
 * cluster's words with no checks. getWords flattens all groups without duplicates; lastWord
 * rebuilds that list on each check. mode, firstScore and lastScore summarise the groups, and
 * describe formats the words and mode into a string resource.
 */
package unnamed;

import android.content.res.Resources;
import android.util.SparseIntArray;

import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WordCluster {

    // bit 0: same line, bit 1: within group distance, bit 2: aligned with the last group
    private int defaultFlags = 7;

    private List<WordGroup> groups = new ArrayList<>();

    public WordCluster() {
    }

    /**
     * Absolute gap between the word's right edge and the group's last word edge.
     */
    private float distanceTo(WordGroup group, Word w1) {
        float left = group.getLastWordEdge();
        float right = AnnotationPlaceUtils.getRight(w1);
        return Math.abs(right - left);
    }

    public float firstScore() {
        if (groups.isEmpty()) {
            return 0;
        }
        return groups.get(0).getLastWordEdge();
    }

    public boolean add(Word w) {
        return tryAdd(w, defaultFlags);
    }

    public void addAllFrom(WordCluster cluster) {
        for (Word word: cluster.getWords()) {
            tryAdd(word, 0);
        }
    }

    public boolean hasFlagFour(int flags) {
        return ((flags >> 2) & 1) == 1;
    }

    public String toString() {
        return WordJoiner.join(getWords());
    }

    public boolean hasFlagTwo(int flags) {
        return ((flags >> 1) & 1) == 1;
    }

    /**
     * Each group casts one vote with its own most frequent key, whatever its size, and the key
     * with most votes is returned.
     */
    public int mode() {
        SparseIntArray frequencies = new SparseIntArray();
        for (WordGroup group: groups) {
            int mostFrequentValue = group.mostFrequentKey();
            frequencies.put(mostFrequentValue, frequencies.get(mostFrequentValue) + 1);
        }
        return CollectionUtils.mostFrequentKey(frequencies);
    }

    private WordGroup lastGroup() {
        if (groups.isEmpty()) {
            return null;
        }
        return groups.get(groups.size() - 1);
    }

    private boolean isWithinGroupDistance(Word word) {

        Word lastWord = lastWord();

        if (lastWord == null) {
            return true;
        }
        WordGroup group = lastGroup();
        int groupMode = group.mostFrequentKey();
        float distance = distanceTo(group, word);
        // The allowed gap scales with the last group's mode: a mode of 10 accepts distances up to
        // 18.
        float thresholdValue = 1.8f * groupMode;

        return distance <= thresholdValue;
    }

    private boolean matchesLastDocument(Word word) {

        Word lastWord = lastWord();
        if (lastWord == null) {
            return true;
        }

        return AnnotationPlaceUtils.getPriority(lastWord) == AnnotationPlaceUtils.getPriority(word);
    }

    public boolean hasFlagOne(int flags) {
        return (flags & 1) == 1;
    }

    private boolean matchesLastLength(Word word) {

        Word lastWord = lastWord();

        if (lastWord == null) {
            return true;
        }

        WordGroup group = lastGroup();

        float lastGroupEdge = group.getLastWordEdge();

        // The word counts as aligned when its right edge equals the group's last edge or its left
        // edge equals the group's leftmost box edge.
        if (AnnotationPlaceUtils.getRight(word) == lastGroupEdge) {
            return true;
        }

        return AnnotationPlaceUtils.getLeft(word) == group.getMinBoxLeft();
    }

    public boolean isEmpty() {
        return groups.isEmpty();
    }

    /**
     * Returns false only when a check fails. Otherwise the word goes into the last group or, if
     * that group refuses it or none exists, into a new group appended at the end.
     */
    private boolean tryAdd(Word word, int flags) {
        if (!canAdd(word, flags)) {
            return false;
        } else {
            WordGroup dest;

            if (groups.isEmpty()) {
                dest = new WordGroup();
            } else if( lastGroup().tryAddWord(word) ) {
                return true;
            } else {
                dest = new WordGroup();
            }
            dest.tryAddWord(word);
            groups.add(dest);
            return true;
        }
    }

    private Word lastWord() {
        List<Word> words = getWords();
        if (words.isEmpty()) {
            return null;
        }
        return words.get(words.size() - 1);
    }

    public String describe() {

        String words = toString();
        int distance = mode();
        Resources r = App.getAppContext().getResources();
        return r.getString(R.string.desc_out_of_words, distance, 0, words);
    }

    public float lastScore() {
        if (groups.isEmpty()) {
            return 0;
        }
        return groups.get(groups.size() - 1).getLastWordEdge();
    }

    private boolean canAdd(Word word, int flags) {
        boolean result = true;
        if (hasFlagOne(flags)) {
            result &= matchesLastDocument(word);
        }
        if (hasFlagTwo(flags)) {
            result &= isWithinGroupDistance(word);
        }
        if (hasFlagFour(flags)) {
            result &= matchesLastLength(word);
        }
        return result;
    }

    public List<Word> getWords() {
        // LinkedHashSet keeps first-occurrence order and drops words found in more than one group,
        // judged by their equals and hashCode.
        Set<Word> words = new LinkedHashSet<>();
        for (WordGroup g: groups) {
            words.addAll(g.getWords());
        }
        return new ArrayList<>(words);
    }

}
