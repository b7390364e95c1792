package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the library list: grid cells get a gap on every side, list rows only between them,
 * and category headers (whose row is a TextView) a larger gap above.
 */
public class LibraryListHelper extends RecyclerView.ItemDecoration {

    private final CategoryContract adapter;
    private final int spacing;

    public LibraryListHelper(RecyclerView recyclerView, CategoryContract adapter) {
        this.adapter = adapter;
        // 4 dp in pixels, rounded: 8 px at density 2.0 and 14 px at density 3.5.
        this.spacing = Math.round(4 * recyclerView.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Headers are checked first, so they get header spacing in grid mode as well.
        if (view instanceof TextView) {
            outRect.set(spacing, 2 * spacing, spacing, 0);
        } else if (adapter.getViewMode() == CategoryContract.ViewMode.GRID) {
            outRect.set(spacing, spacing, spacing, spacing);
        } else {
            // Half the spacing above and half below, so two rows are one spacing apart. With a
            // spacing of 5, integer halving gives 2 + 2 = 4.
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
    }
}
