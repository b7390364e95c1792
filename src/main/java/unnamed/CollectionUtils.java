package unnamed;

import android.util.SparseIntArray;

import java.util.HashSet;
import java.util.List;

/**
 * Small helpers for lists and counters.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True when both lists hold the same elements, ignoring order and repeats; null counts as empty.
     */
    public static <T> boolean haveSameElements(List<T> a, List<T> b) {
        // Copied into sets, so [a, a, b] equals [b, a]; null equals an empty list.
        HashSet<T> first = a == null ? new HashSet<>() : new HashSet<>(a);
        HashSet<T> second = b == null ? new HashSet<>() : new HashSet<>(b);
        return first.equals(second);
    }

    /**
     * True when both lists are null or hold equal elements in the same order.
     */
    public static <T> boolean areEqual(List<T> a, List<T> b) {
        // Order and repeats count here, unlike in haveSameElements.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The key with the highest count; on a tie the smaller key wins; 0 when there is no key.
     */
    public static int keyWithMaxValue(SparseIntArray counts) {
        // Returned when counts is empty.
        int bestKey = 0;
        // Starting at MIN_VALUE lets counts that are all negative still pick a key.
        int bestCount = Integer.MIN_VALUE;
        // SparseIntArray keeps its keys in ascending order.
        for (int i = 0; i < counts.size(); i++) {
            // Strict greater-than keeps the first, smaller key on a tie.
            if (counts.valueAt(i) > bestCount) {
                bestCount = counts.valueAt(i);
                bestKey = counts.keyAt(i);
            }
        }
        return bestKey;
    }

    public static int mostFrequentKey(SparseIntArray counts) {
        return keyWithMaxValue(counts);
    }
}
