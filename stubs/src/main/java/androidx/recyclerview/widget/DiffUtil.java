// Stand-in for androidx.recyclerview.widget.DiffUtil (AndroidX RecyclerView): only
// the item callback DiffUtil.ItemCallback is used by the code; the differ AsyncListDiffer uses the list comparison here.
package androidx.recyclerview.widget;

import java.util.List;

public class DiffUtil {
    /** Above this many cells the comparison table is not built and the adapter is refreshed as a whole. */
    private static final long MAX_CELLS = 4_000_000L;

    private DiffUtil() {
    }

    /**
     * Compares two lists by the longest run of same items and tells the adapter each removal, insertion and
     * content change, last position first, so every position given is valid when it is told.
     */
    static <T> void dispatchUpdates(List<T> oldList, List<T> newList, ItemCallback<T> callback, RecyclerView.Adapter<?> adapter) {
        int n = oldList.size();
        int m = newList.size();
        // AndroidX has no such cap and never falls back to notifyDataSetChanged.
        if ((long) (n + 1) * (m + 1) > MAX_CELLS) {
            adapter.notifyDataSetChanged();
            return;
        }
        int[][] common = new int[n + 1][m + 1];
        for (int i = 1; i <= n; i++) {
            for (int j = 1; j <= m; j++) {
                common[i][j] = callback.areItemsTheSame(oldList.get(i - 1), newList.get(j - 1))
                        ? common[i - 1][j - 1] + 1
                        : Math.max(common[i - 1][j], common[i][j - 1]);
            }
        }
        int i = n;
        int j = m;
        while (i > 0 || j > 0) {
            if (i > 0 && j > 0 && common[i][j] == common[i - 1][j - 1] + 1
                    && callback.areItemsTheSame(oldList.get(i - 1), newList.get(j - 1))) {
                T oldItem = oldList.get(i - 1);
                T newItem = newList.get(j - 1);
                if (!callback.areContentsTheSame(oldItem, newItem)) {
                    adapter.notifyItemRangeChanged(i - 1, 1, callback.getChangePayload(oldItem, newItem));
                }
                i--;
                j--;
            } else if (j > 0 && (i == 0 || common[i][j - 1] >= common[i - 1][j])) {
                // A moved item comes out as a removal plus an insertion; AndroidX reports it as a
                // move.
                adapter.notifyItemRangeInserted(i, 1);
                j--;
            } else {
                adapter.notifyItemRangeRemoved(i - 1, 1);
                i--;
            }
        }
    }

    public abstract static class ItemCallback<T> {
        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }
}
