/*
 * Shows each stored search query as one row of Android's built-in single-line list layout, putting
 * the query's text where the base adapter would put the item's string form.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvotra.mylbw.model.SearchQuery;

import java.util.List;

/**
 * List of earlier search queries, each shown by its query text.
 */
public class SearchHistoryAdapter extends ArrayAdapter<SearchQuery> {

    public SearchHistoryAdapter(Context context, List<SearchQuery> queries) {
        super(context, android.R.layout.simple_list_item_1, queries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a TextView at its root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getQueryString());
        return view;
    }
}
