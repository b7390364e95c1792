/*
 * Shows a table-of-contents tree as a flat, indented list whose parent rows expand and collapse.
 * setElements flattens the tree depth-first into TocEntry objects and shows only the roots. A row
 * appears when its entry and every ancestor are in visibleNodes, and getCount and getItem apply
 * that filter on each call. Arrow clicks add or remove direct children; getVisibleIndices and
 * setVisibleIndices save and restore this state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.mylbw.model.docinfo.JsonTOCElement;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TocListAdapter extends BaseAdapter {
    /**
     * Entries that may show as rows; an entry appears only if it and all its ancestors are here.
     * Kept in index order after each expand.
     */
    private List<TocEntry> visibleNodes;
    /**
     * Depth-first flattening of the whole tree; each entry's index equals its position here, which
     * setVisibleIndices relies on.
     */
    private List<TocEntry> allNodes;

    private Resources resources;
    private LayoutInflater inflater;

    public TocListAdapter(Context context) {
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Matches by object identity with a linear scan; for an element that occurs twice it returns
     * the first entry.
     */
    private TocEntry findNode(JsonTOCElement element) {
        for (TocEntry node : allNodes) {
            if (node.getElement() == element) return node;
        }
        return null;
    }

    private void addNode(int depth, TocEntry parent, JsonTOCElement element) {
        // The entry is added before its children are visited, so findNode(element) below finds it
        // as their parent. E.g. A with inners B, C gives A=0 at depth 0, B=1 and C=2 at depth 1.
        allNodes.add(new TocEntry(allNodes.size(), depth, parent, element));
        if (element.getInners() != null) {
            for (JsonTOCElement inner : element.getInners()) {
                addNode(depth + 1, findNode(element), inner);
            }
        }
    }

    /**
     * Looks only at the first child, so inners must be non-empty, as getView ensures before
     * calling.
     */
    private boolean isExpanded(TocEntry entry) {
        JsonTOCElement toc = entry.getElement().getInners()[0];
        for (TocEntry i : visibleNodes) {
            if (i.getElement() == toc) return true;
        }
        return false;
    }

    private List<TocEntry> getRootNodes() {
        List<TocEntry> result = new ArrayList();
        for (TocEntry node : allNodes) {
            if (node.getDepth() == 0) {
                result.add(node);
            }
        }
        return result;
    }

    private void buildNodes(JsonTOCElement[] root) {
        // visibleNodes still holds entries of the old tree until setElements or setVisibleIndices
        // replaces it.
        allNodes = new ArrayList<>();
        for (JsonTOCElement element : root) {
            addNode(0, null, element);
        }
    }

    private boolean isNodeVisible(TocEntry node) {
        if (!visibleNodes.contains(node)) return false;
        if (node.getParent() == null) return true;
        return isNodeVisible(node.getParent());
    }

    /**
     * Indices must come from getVisibleIndices for the same tree; one past the end of allNodes
     * throws IndexOutOfBoundsException.
     */
    public void setVisibleIndices(int[] visibleIndices) {
        visibleNodes = new ArrayList<>();
        for (int i : visibleIndices) {
            visibleNodes.add(allNodes.get(i));
        }
    }

    public void setElements(JsonTOCElement[] root) {
        buildNodes(root);
        // Any previous expansion is dropped; only depth-0 entries start visible.
        visibleNodes = getRootNodes();
    }

    public int[] getVisibleIndices() {
        int[] indices = new int[visibleNodes.size()];
        for(int i = 0; i < visibleNodes.size(); i++) {
            indices[i] = visibleNodes.get(i).getIndex();
        }
        return indices;
    }

    @Override
    public int getCount() {
        // Zero before setElements; afterwards the ancestor check runs for every entry on each
        // call.
        if (visibleNodes == null) return 0;
        int count = 0;
        for (TocEntry node : visibleNodes) {
            if (isNodeVisible(node)) count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int cur = -1;
        // position counts only shown entries. E.g. with A>B>C fully expanded, collapsing A removes
        // just B, leaving [A, C]; C is skipped because B is missing, and it reappears when A is
        // expanded again.
        for (int i = 0; i < visibleNodes.size(); i++) {
            TocEntry node = visibleNodes.get(i);
            if (!isNodeVisible(node)) continue;
            if (++cur != position) continue;
            return node;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView != null ? convertView : inflater.inflate(R.layout.row_toc, parent, false);
        TextView titleView = (TextView)ViewFinder.findCachedView(layout, R.id.titleView);
        ImageView expanded = (ImageView)ViewFinder.findCachedView(layout, R.id.expandIndex);
        TocEntry node = (TocEntry)getItem(position);
        JsonTOCElement toc = node.getElement();
        titleView.setText(toc.getCaption());
        int intrusion = resources.getDimensionPixelSize(R.dimen.toc_intrude_space);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
        // Indent grows with depth: at depth 2 with a 16px dimension the margin is 32px.
        params.leftMargin = intrusion * node.getDepth();
        titleView.setLayoutParams(params);
        // A new listener on each bind, so a recycled row acts on the entry it now shows.
        expanded.setOnClickListener(new ExpandClickListener(node));

        if (toc.getInners() != null && toc.getInners().length != 0) {
            expanded.setVisibility(View.VISIBLE);
            expanded.setSelected(isExpanded(node));
            titleView.setTypeface(null, Typeface.BOLD);
        }else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout for leaf rows.
            expanded.setVisibility(View.INVISIBLE);
            titleView.setTypeface(null, Typeface.NORMAL);
        }

        return layout;
    }

    public static class TocEntry implements Comparable<TocEntry> {
        private int index;
        private int depth;
        private TocEntry parent;
        private JsonTOCElement element;

        TocEntry(int index, int depth, TocEntry parent, JsonTOCElement element) {
            this.index = index;
            this.depth = depth;
            this.element = element;
            this.parent = parent;
        }

        /**
         * Index difference gives tree order; Collections.sort uses it after children are added.
         */
        @Override
        public int compareTo(TocEntry o) {
            return getIndex() - o.getIndex();
        }

        /**
         * Equality is element identity, and a TocEntry also equals its own JsonTOCElement;
         * contains and removeAll depend on this.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof JsonTOCElement) {
                JsonTOCElement e = (JsonTOCElement)o;
                return element == e;
            }
            if (o instanceof TocEntry){
                TocEntry e = (TocEntry)o;
                return element == e.getElement();
            }
            return super.equals(o);
        }

        public int getIndex() {
            return index;
        }

        public int getDepth() {
            return depth;
        }

        public TocEntry getParent() {
            return parent;
        }

        /**
         * Consistent with equals by hashing element; a null element would throw here.
         */
        @Override
        public int hashCode() {
            return element.hashCode();
        }

        public JsonTOCElement getElement() {
            return element;
        }

        @Override
        public String toString() {
            return element == null ? super.toString() : element.getCaption();
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Toggles a row's direct children, taking the arrow's selected state as the current expanded
     * flag.
     */
    private class ExpandClickListener implements View.OnClickListener {
        private TocEntry entry;

        ExpandClickListener(TocEntry entry) {
            this.entry = entry;
        }

        @Override
        public void onClick(View v) {
            // On ImageView
            ImageView expandView = (ImageView)v;
            JsonTOCElement toc = entry.getElement();
            List<TocEntry> visibles = new ArrayList<>();
            for (JsonTOCElement inner : toc.getInners()) {
                visibles.add(findNode(inner));
            }
            if (!expandView.isSelected()) {
                visibleNodes.addAll(visibles);
                // Restores tree order, since the new children were appended at the end.
                Collections.sort(visibleNodes);
                expandView.setSelected(true);
            } else {
                // Only direct children are removed; deeper entries stay and are hidden by
                // isNodeVisible, so their expansion returns on re-expand.
                visibleNodes.removeAll(visibles);
                expandView.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }
}
