/*
 * Turns a list of categories into rows for the filter menu. buildRows sorts them with non-custom
 * categories first and inserts one section header row before the first custom one, and getView
 * binds header rows and category rows as two view types. A category row is drawn activated when
 * its id is in the selected-id list that the controller supplies. findCategory resolves an id back
 * to its category so the controller can show the name in the title.
 */
package unnamed;

import de.welralia.lookup.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.mylbw.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Built rows in display order; the list starts empty so the adapter works before setCategories
     * is called.
     */
    private List<CategoryRow> rows;
    private List<Long> selectedIds = new ArrayList<>();

    public CategoryListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.rows = new ArrayList<>();
    }

    /**
     * buildRows sorts the given list in place, so the caller's list is reordered too. Nothing here
     * notifies the list view; the caller does that.
     */
    public void setCategories(List<Category> categories) {
        this.rows = buildRows(categories);
    }

    public void setSelectedIds(List<Long> ids) {
        this.selectedIds = ids;
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Header rows report -1, and category rows report their category id, which the controller
        // receives as the tap id.
        CategoryRow row = this.rows.get(position);
        if (row.category == null) {
            return -1;
        }

        return row.category.getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay between 0 and getViewTypeCount() - 1, so the list view recycles header views
        // and category views separately.
        return this.rows.get(position).isHeader() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0: return bindCategoryView(position, convertView, parent);
            case 1: return bindHeaderView(position, convertView, parent);
        }

        return convertView;
    }

    private View bindCategoryView(int position, View convertView, ViewGroup parent) {
        final Category category = this.rows.get(position).category;

        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_category, parent, false);
        }

        final TextView labelView = (TextView) ViewFinder.findCachedView(view, R.id.category_title);
        labelView.setText(category.getName());

        if (this.selectedIds.contains(category.getId())) {
            labelView.setActivated(true);
        } else {
            labelView.setActivated(false);
        }

        return view;
    }

    private View bindHeaderView(int position, View convertView, ViewGroup parent) {
        final CategoryRow row = this.rows.get(position);

        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_category_header, parent, false);
        }

        final TextView labelView = (TextView) view;
        labelView.setText(row.textResId);
        return view;
    }

    public Category findCategory(final long id) {
        for (final CategoryRow row : this.rows) {
            if (row.isHeader()) {
                continue;
            }

            if (row.category.getId() == id) {
                return row.category;
            }
        }

        return null;
    }

    private List<CategoryRow> buildRows(final List<Category> data) {
        // Example: A (not custom, order 2), B (not custom, order 1) and C (custom, order 0) sort
        // to B, A, C, and the loop below then yields the rows B, A, header, C. With no custom
        // categories, no header row is added.
        Collections.sort(data, (c1, c2) -> {
            // Non-custom categories come before custom ones
            if (c1.isCustom() != c2.isCustom()) {
                return c2.isCustom() ? -1 : 1;
            }

            // Order by ascending order value
            return c1.getOrder() - c2.getOrder();
        });

        boolean headerCreated = false;
        // The extra capacity is for the one possible header row.
        List<CategoryRow> rows = new ArrayList<>(data.size() + 1);
        for (final Category rawCategory : data) {
            // Section header before the first custom category
            if (!headerCreated && rawCategory.isCustom()) {
                rows.add(new CategoryRow(R.string.categories_default));
                headerCreated = true;
            }

            rows.add(new CategoryRow(rawCategory));
        }

        return rows;
    }

    /**
     * A row is either a header that carries a string resource id, or a category row whose
     * textResId is -1.
     */
    private static class CategoryRow {
        final Category category;
        final int textResId;

        CategoryRow(int textResId) {
            this.category = null;
            this.textResId = textResId;
        }

        CategoryRow(final Category category) {
            this.category = category;
            this.textResId = -1;
        }

        boolean isHeader() {
            return category == null;
        }
    }
}
