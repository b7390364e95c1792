/*
 * Shows search hits in a list, with each row a TextView built from an HTML string. The string
 * holds the matched fragment with its markers turned into bold tags, an optional bracketed version
 * label, a page line and the matched words. setItems rebuilds the labels each time it is called.
 * Row view types and the right-hand icon depend on how far each hit's page is from the highlighted
 * chapter.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.mylbw.model.SearchQuery;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<SearchResult> items;
    private List<String> labels;
    /**
     * getView compares this with each hit's version id, and only hits of that version can get a
     * page-distance icon.
     */
    private long selectedId = -1;
    private LayoutInflater inflater;
    /**
     * Page number that row types and icons are measured from. It is -1 until set.
     */
    private int highlightedChapter = -1;
    private SearchQuery.Target target = SearchQuery.Target.VERSION;

    public SearchResultAdapter(Context context) {
        this.context = context;
        // Stays empty until setItems supplies a list.
        items = Collections.emptyList();
        labels = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    private long getSelectedId() {
        return selectedId;
    }

    /**
     * Builds one label per hit from the short version title, else the full title, else an empty
     * string. The short edition name is appended when another hit shares the document id under a
     * different version id, or when there is no title, e.g. "Short, Ed". Each hit is checked
     * against all hits, so the cost grows with the square of the list size.
     */
    private List<String> buildLabels(List<SearchResult> items) {
        List<String> l = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            SearchResult x = items.get(i);
            boolean p = false;
            for (SearchResult y : items) {
                if ((x.getVersionId() != y.getVersionId()) && (x.getDocumentId() == y.getDocumentId())) {
                    p = true;
                    break;
                }
            }
            String m;
            if (x.getVersionShortTitle() != null) {
                m = x.getVersionShortTitle();
            } else if (x.getVersionTitle() != null) {
                m = x.getVersionTitle();
            } else {
                m = "";
                // without any title the edition name is always shown
                p = true;
            }
            if (p && x.getShortEditionName() != null) {
                m = m.isEmpty() ? x.getShortEditionName() : m + ", " + x.getShortEditionName();
            }
            l.add(m);
        }
        return l;
    }

    private boolean showsLabels() {
        return target != SearchQuery.Target.VERSION;
    }

    public int getHighlightedChapter() {
        return highlightedChapter;
    }

    public void setHighlightedChapter(int highlightedChapter) {
        this.highlightedChapter = highlightedChapter;
    }

    public void setSelectedId(long id) {
        this.selectedId = id;
    }

    public void setTarget(SearchQuery.Target target) {
        this.target = target;
    }

    /**
     * Rebuilds the labels from the same list before notifying, so labels.get(position) in getView
     * lines up with the item.
     */
    public void setItems(List<SearchResult> items) {
        this.items = items;
        labels = buildLabels(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, matching the values 0 to 3 that getItemViewType returns.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 for the highlighted page, 3 for one page away, 2 for two pages away and 0
        // otherwise. With highlighted chapter 10, page 12 gives type 2.
        SearchResult item = (SearchResult) getItem(position);
        if (getHighlightedChapter() == item.getPageNumber()) {
            return 1;
        } else {
            int l = Math.abs(item.getPageNumber() - getHighlightedChapter());
            switch (l) {
                case 1:
                    return 3;
                case 2:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResult item = (SearchResult) getItem(position);
        Version v = App.getSdkCache().getVersion(item.getVersionId());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result, parent, false);
        }
        // The fragment marks matches with ► and ◄, which become bold tags for Html.fromHtml.
        String m = item.getBestFragment()
                .replaceAll("►", "<b>")
                .replaceAll("◄", "</b>");
        int t = StringHelper.countMatches(m, "<b>");
        // q is the count of closing tags minus opening tags. A positive q puts that many "<b>" in
        // front, and a negative q adds that many "</b>" at the end. For example, "a</b> b" has q =
        // 1 and becomes "<b>a</b> b".
        int q = StringHelper.countMatches(m, "</b>") - t;
        for (int u = 0, n = Math.abs(q); u < n; u++) {
            m = q > 0 ? "<b>" + m : m + "</b>";
        }
        // The root of the row layout is used directly as the TextView.
        TextView x = (TextView) convertView;
        StringBuilder y = new StringBuilder();
        y.append(m);
        y.append("<br/>");
        if (showsLabels()) {
            y.append("[").append(labels.get(position)).append("] ");
        }
        String s;
        // For trial reading outside the LIBRARY target, the page number minus one is looked up as
        // a trial page index, and the found index plus one is shown. A result of -1 selects the
        // out-of-range text.
        if (v.isTrialReading() && SearchQuery.Target.LIBRARY != target) {
            int c = App.getSdkCache().getTrialPageIndex(item.getVersionId(),
                    item.getPageNumber() - 1);
            if (c == -1) {
                s = context.getString(R.string.hit_page_out_of_range, item.getResultsCount());
            } else {
                s = context.getString(R.string.hit_page, c + 1, item.getResultsCount());
            }
        } else {
            s = context.getString(R.string.hit_page, item.getPageNumber(), item.getResultsCount());
        }
        y.append(s);
        if (item.getWords() != null && !item.getWords().isEmpty()) {
            y.append(": ");
            // Matched words follow a colon and are separated by commas.
            for (Iterator<String> it = item.getWords().iterator(); it.hasNext(); ) {
                y.append(it.next());
                if (it.hasNext()) {
                    y.append(", ");
                }
            }
        }
        x.setText(Html.fromHtml(y.toString()));
        // 0 means no icon. Only hits of the selected version get blue, green or grey, for a page
        // distance of 0, 1 or 2.
        int z = 0;
        if (getSelectedId() == item.getVersionId()) {
            int i = Math.abs(getHighlightedChapter() - item.getPageNumber());
            switch (i) {
                case 0:
                    z = R.drawable.ic_read_minicolorblue;
                    break;
                case 1:
                    z = R.drawable.ic_read_minicolorgreen;
                    break;
                case 2:
                    z = R.drawable.ic_read_minicolorgrey;
                    break;
            }
        }
        // Resource 0 clears the right-hand drawable, so a recycled row loses any icon left from
        // its earlier hit.
        x.setCompoundDrawablesWithIntrinsicBounds(0, 0, z, 0);
        return convertView;
    }
}
