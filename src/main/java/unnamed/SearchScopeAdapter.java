/*
 * Feeds a spinner with search scopes, each tied to a query target and a label resource. Scopes in
 * the disabled list are still shown, but they report themselves as not selectable to the list
 * through isEnabled and areAllItemsEnabled, and their rows are greyed out through the view's
 * enabled state. positionOf maps a scope back to a row so a caller can preselect it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvotra.mylbw.model.SearchQuery;

import de.welralia.lookup.R;

import java.util.List;

/**
 * Spinner of the search scopes (this document, the desk, the whole library); disabled scopes are
 * listed but can't be chosen.
 */
public class SearchScopeAdapter extends ArrayAdapter<SearchScopeAdapter.SearchScope> {

    public enum SearchScope {
        VERSION(SearchQuery.Target.VERSION, R.string.ui_search_scope_version),
        DESKTOP(SearchQuery.Target.DESKTOP, R.string.ui_search_scope_desktop),
        LIBRARY(SearchQuery.Target.LIBRARY, R.string.ui_search_scope_library);

        public final SearchQuery.Target target;
        public final int labelRes;

        SearchScope(SearchQuery.Target target, int labelRes) {
            this.target = target;
            this.labelRes = labelRes;
        }

        // Null for a null target.
        public static SearchScope fromTarget(SearchQuery.Target target) {
            // Returns the first scope whose target is the same constant, so a target that no scope
            // carries also yields null.
            for (SearchScope scope : values()) {
                if (scope.target == target) {
                    return scope;
                }
            }
            return null;
        }
    }

    private final List<SearchScope> disabled;

    public SearchScopeAdapter(Context context, List<SearchScope> scopes, List<SearchScope> disabled) {
        // Both layouts are Android's spinner layouts, whose root is a TextView; label relies on
        // this for its cast.
        super(context, android.R.layout.simple_spinner_item, scopes);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.disabled = disabled;
    }

    /**
     * Position of the scope in the spinner, 0 when it is not listed.
     */
    public int positionOf(SearchScope scope) {
        int position = getPosition(scope);
        // getPosition gives -1 for a scope that is not listed, so the first listed scope is
        // selected instead.
        return position >= 0 ? position : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The disabled list must not be null. Enum constants are compared by identity.
        return !disabled.contains(getItem(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return disabled.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    private View label(View view, int position) {
        ((android.widget.TextView) view).setText(getItem(position).labelRes);
        // Greys out the row, so a disabled scope looks unselectable as well as being refused.
        view.setEnabled(isEnabled(position));
        return view;
    }
}
