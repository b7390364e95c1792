// Stand-in for androidx.recyclerview.widget.AsyncListDiffer under its obfuscated name `d` (AndroidX
// RecyclerView): keeps the adapter's current list; a submitted list is compared with it at once and the
// differences go to the adapter as item changes, insertions and removals.
package androidx.recyclerview.widget;

import java.util.Collections;
import java.util.List;

public class d<T> {
    private final RecyclerView.Adapter<?> adapter;
    private final DiffUtil.ItemCallback<T> callback;
    private List<T> list;
    private List<T> readOnlyList = Collections.emptyList();

    public d(RecyclerView.Adapter adapter, DiffUtil.ItemCallback<T> callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    /** getCurrentList */
    public List<T> a() {
        return readOnlyList;
    }

    /** submitList */
    public void a(List<T> newList) {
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
            DiffUtil.dispatchUpdates(oldList, newList, callback, adapter);
        }
    }
}
