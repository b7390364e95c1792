package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvotra.mylbw.model.AnnotationContent;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the annotation side panel: one row per content (note, link, image, recording, PDF) of
 * the selected annotation. Contents of graphic annotations have no row.
 */
public class ItemRepository extends BaseAdapter {

    private final Context context;
    private final PdfAnnotationController host;
    private final List<AnnotationItem> rows = new ArrayList<>();
    private AnnotationItem2 selected;

    public ItemRepository(Context context, PdfAnnotationController host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Shows the contents of the annotation; null empties the panel.
     */
    public void setSelected(AnnotationItem2 annotation) {
        selected = annotation;
        // Earlier rows are dropped as they are; reset() stores their open edits first.
        rows.clear();
        if (annotation != null) {
            // Contents for which create returns null, such as those of graphic annotations, get no
            // row.
            for (AnnotationItem2.AnnotationEntry entry : annotation.getContents()) {
                addRow(entry);
            }
        }
        notifyDataSetChanged();
    }

    public AnnotationItem2 getSelected() {
        return selected;
    }

    /**
     * The annotation whose contents the panel shows.
     */
    public AnnotationItem2 getAnnotation() {
        return selected;
    }

    /**
     * Adds the row of a content just added to the selected annotation.
     */
    public void addEntry(AnnotationItem2.AnnotationEntry entry) {
        // A content that already has a row gets no second one; the list refreshes anyway.
        if (findRow(entry) < 0) {
            addRow(entry);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the row of a content removed from the selected annotation.
     */
    public void onEntryRemoved(AnnotationItem2.AnnotationEntry entry) {
        int index = findRow(entry);
        // An entry with no row is ignored.
        if (index >= 0) {
            rows.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the edits still open in the rows and empties the panel.
     */
    public void reset() {
        for (AnnotationItem row : rows) {
            // Must run before setSelected(null), which drops the rows.
            row.onDataChanged();
        }
        setSelected(null);
    }

    private void addRow(AnnotationItem2.AnnotationEntry entry) {
        AnnotationItem row = AnnotationItem.create(host, this, entry);
        if (row != null) {
            rows.add(row);
        }
    }

    private int findRow(AnnotationItem2.AnnotationEntry entry) {
        for (int i = 0; i < rows.size(); i++) {
            // Compared by identity, not equals.
            if (rows.get(i).getContent() == entry.getContent()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public AnnotationItem getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the count of values getItemViewType returns (0 to 3); adding a type means
        // raising both.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        AnnotationContent.ContentType type = rows.get(position).getContent().getType();
        switch (type) {
            // Notes and links share the note layout.
            case Text:
            case URL:
                return 1;
            case Image:
                return 2;
            case PDF:
                return 3;
            // Other contents, such as recordings, use the plain layout.
            default:
                return 0;
        }
    }

    private int getLayout(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_annotation_entry_note;
            case 2:
                return R.layout.item_annotation_entry_image;
            case 3:
                return R.layout.item_annotation_entry_pdf;
            default:
                return R.layout.item_annotation_entry;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The list reuses a view only within the same view type. A new view is inflated only
            // when none is given, and bindView rebinds it every time.
            view = LayoutInflater.from(context).inflate(getLayout(getItemViewType(position)), parent, false);
        }
        rows.get(position).bindView(view);
        return view;
    }
}
