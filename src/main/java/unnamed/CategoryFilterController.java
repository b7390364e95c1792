/*
 * Drives a category filter shown in a sliding side menu. Tapping the title view opens the menu,
 * and taps in the menu's list add or remove category ids from a selection that is written to
 * Preferences on every change. An empty selection means all categories and is chosen with the
 * header row that the constructor puts at list position 0. After each tap the controller pushes
 * the selection to the list adapter for highlighting, rewrites the title and notifies the optional
 * listener. reloadCategories checks the stored selection against the categories in the app's
 * cache, and hides or disables the title when there are none.
 */
package unnamed;

import de.welralia.lookup.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvotra.mylbw.model.Category;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterController implements CategoryContract.Presenter {
    public interface SelectionListener {
        void onSelectionChanged(final List<Long> selectedIds);
    }

    private CategoryListAdapter adapter;
    private SlidingMenu slidingMenu;
    private View titleView;
    private View headerView;
    private List<Long> selectedIds;
    private SelectionListener selectionListener = null;
    private boolean enabled = true;

    /**
     * Loads the persisted selection first, so that reloadCategories at the end can prune it. The
     * header row is inflated with no parent, which the lint suppression covers, and is cast to
     * TextView, so the root of item_category must be a TextView. The two listeners are field
     * initializers, which run before this body, so they already exist when they are attached here.
     */
    @SuppressLint("InflateParams")
    public CategoryFilterController(Activity activity) {
        this.selectedIds = Preferences.getSelectedCategoryIds();
        this.slidingMenu = new SlidingMenu(activity);
        this.slidingMenu.setMode(0);
        this.slidingMenu.setSlidingEnabled(true);
        this.slidingMenu.setTouchModeAbove(2);
        this.slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
        this.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        this.slidingMenu.setShadowDrawable(R.drawable.panel_menu_shadow);
        this.slidingMenu.attachToActivity(activity, 0);
        this.slidingMenu.setMenu(R.layout.filter_menu);

        this.titleView = activity.findViewById(R.id.title_view);

        final ListView listView = activity.findViewById(R.id.category_list);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        this.headerView = inflater.inflate(R.layout.item_category, null);
        this.adapter = new CategoryListAdapter(activity);

        TextView labelView = (TextView) this.headerView;
        labelView.setText(R.string.categories_all);
        listView.addHeaderView(this.headerView);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.itemClickListener);
        this.titleView.setOnClickListener(this.clickListener);
        this.reloadCategories();
    }

    private View.OnClickListener clickListener = (v) -> {
        this.slidingMenu.showMenu();
        this.updateTitle();
    };

    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        List<Long> newSelectedIds;

        // Position 0 is the header added in the constructor, because a ListView places header
        // views before adapter rows. For other rows, id is the adapter's getItemId for that row,
        // which is the category id.
        if (position == 0) {
            // All categories
            newSelectedIds = new ArrayList<>();
            this.setSelectedIds(newSelectedIds);
        } else if (!this.getSelectedIds().contains(id)) {
            // Add category
            newSelectedIds = this.getSelectedIds();
            newSelectedIds.add(id);
            this.setSelectedIds(newSelectedIds);
        } else if (this.getSelectedIds().contains(id)) {
            // Remove category
            newSelectedIds = this.getSelectedIds();
            // id is a primitive long, so this resolves to remove(Object) with a boxed Long and
            // removes by value, not by index.
            newSelectedIds.remove(id);
            this.setSelectedIds(newSelectedIds);
        }

        this.updateTitle();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(getSelectedIds());
        }
    };

    private Category findCategory(final long id) {
        return this.adapter.findCategory(id);
    }

    private void setSelectedIds(List<Long> ids) {
        this.selectedIds = ids;
        Preferences.setSelectedCategoryIds(ids);
    }

    private void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        this.titleView.setEnabled(this.enabled);
        this.titleView.setAlpha(enabled ? 1 : 0.7f);
    }

    /**
     * An empty selection marks the header row activated and shows the all-categories text. One id
     * shows that category's name, looked up in the adapter, and leaves the title unchanged if no
     * row has that id. Two or more ids show the multiple-selected text. Title text is set only
     * when the title view is a TextView.
     */
    private void updateTitle() {
        this.adapter.setSelectedIds(this.getSelectedIds());
        this.adapter.notifyDataSetChanged();

        if (this.getSelectedIds().isEmpty()) {
            this.headerView.setActivated(true);
            if (this.titleView instanceof TextView) {
                ((TextView) this.titleView).setText(R.string.categories_all);
            }
        } else {
            headerView.setActivated(false);

            if (this.titleView instanceof TextView) {
                if(this.getSelectedIds().size() == 1) {
                    Category category = findCategory(this.getSelectedIds().get(0));
                    if (category != null) {
                        ((TextView) this.titleView).setText(category.getName());
                    }
                } else {
                    ((TextView) this.titleView).setText(R.string.categories_multiple_selected);
                }
            }
        }
    }

    @Override
    public List<Long> getSelectedIds() {
        return this.selectedIds;
    }

    public void restoreState(Bundle bundle) {
        this.enabled = bundle.getBoolean("STATE_CATEGORIES_ENABLED", true);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Example: a selection of [3, 7] with only category 3 in the cache becomes [3], and a null
     * cache result removes every id. The loop walks the old list while removing from a copy, so
     * the list being iterated is not modified.
     */
    public void reloadCategories() {
        final List<Category> rawCategories = App.getSdkCache().getAllCategories();

        List<Long> oldSelectedIds = getSelectedIds();
        List<Long> newSelectedIds = new ArrayList<>(oldSelectedIds);

        for (Long id : oldSelectedIds) {
            boolean found = false;
            if (rawCategories != null) {
                for (Category c : rawCategories) {
                    if (c.getId() == id) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                newSelectedIds.remove(id);
            }
        }

        this.setSelectedIds(newSelectedIds);

        // A TextView title is hidden but stays enabled, while any other title view stays visible
        // but is disabled and dimmed. The adapter keeps its previous rows in this case.
        if (rawCategories == null || rawCategories.size() <= 0) {
            // No categories available
            if (this.titleView instanceof TextView) {
                this.titleView.setVisibility(View.INVISIBLE);
            } else {
                this.setEnabledState(false);
            }
        } else {
            this.setEnabledState(true);
            this.titleView.setVisibility(View.VISIBLE);
            if (this.titleView instanceof TextView) {
                this.titleView.setVisibility(View.VISIBLE);
            }

            // Rows must be set before updateTitle, which resolves a single selected id to a name
            // through the adapter.
            this.adapter.setCategories(rawCategories);
            this.updateTitle();
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("STATE_CATEGORIES_ENABLED", this.enabled);
    }
}
