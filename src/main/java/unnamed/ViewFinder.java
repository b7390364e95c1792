/*
 * Finds a child view by id and caches the result in a SparseArray kept as the root view's tag.
 * That tag must be unset or already such an array.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    public static <T extends View> T findCachedView(View t, int m) {
        SparseArray<View> x = (SparseArray<View>) t.getTag();
        if (x == null) {
            x = new SparseArray<>();
            t.setTag(x);
        }
        View v = x.get(m);
        if (v == null) {
            v = t.findViewById(m);
            x.put(m, v);
        }
        return (T) v;
    }
}
