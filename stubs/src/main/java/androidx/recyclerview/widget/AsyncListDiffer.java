// Stand-in for androidx.recyclerview.widget.AsyncListDiffer (AndroidX
// RecyclerView): keeps the adapter's current list; a submitted list is compared with it at once and the
// differences go to the adapter as item changes, insertions and removals.
package androidx.recyclerview.widget;

import java.util.Collections;
import java.util.List;

public class AsyncListDiffer<T> {
    private final RecyclerView.Adapter<?> adapter;
    private final DiffUtil.ItemCallback<T> callback;
    private List<T> list;
    private List<T> readOnlyList = Collections.emptyList();

    public AsyncListDiffer(RecyclerView.Adapter adapter, DiffUtil.ItemCallback<T> callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public List<T> getCurrentList() {
        return readOnlyList;
    }

    public void submitList(List<T> newList) {
        if (newList == list) {
            return;
        }
        List<T> oldList = readOnlyList;
        boolean hadList = list != null;
        list = newList;
        readOnlyList = newList == null ? Collections.emptyList() : Collections.unmodifiableList(newList);
        if (newList == null) {
            if (!oldList.isEmpty()) {
                adapter.notifyItemRangeRemoved(0, oldList.size());
            }
        } else if (!hadList) {
            if (!newList.isEmpty()) {
                adapter.notifyItemRangeInserted(0, newList.size());
            }
        } else {
            // The diff runs at once on the calling thread; AndroidX diffs in the background and
            // applies the result later.
            DiffUtil.dispatchUpdates(oldList, newList, callback, adapter);
        }
    }
}
