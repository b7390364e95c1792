package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter of the library list: one header row per category section (when the sort settings show
 * categories) followed by the documents of that section, each with its download, trial, buy and
 * info actions. The rows follow the library snapshot, the category selection of the presenter,
 * the text filter and the sort settings; at most one document is "pending" (expanded). The host
 * calls refresh and the notify methods when the library changes.
 */
public class CategoryContract extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemViewHolder2.ItemActionListener {

    private static final String STATE_PENDING = "STATE_PENDING_DOCUMENT";
    private static final String STATE_FILTER = "STATE_LIBRARY_FILTER";
    private static final String STATE_VIEW_MODE = "STATE_VIEW_MODE";

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_DOCUMENT = 0;
    private static final int TYPE_GRID_DOCUMENT = 2;

    public enum ViewMode {
        LIST, GRID
    }

    /**
     * Supplies the category ids the library is filtered by; an empty list shows all.
     */
    public interface Presenter {
        List<Long> getSelectedIds();
    }

    public interface DocumentActionListener {
        void onBuy(ReadingPosition document);

        void onResumeDownload(ReadingPosition document);

        void onShowInfo(ReadingPosition document);

        void onPrintShop(ReadingPosition document);

        void onLoadTrial(ReadingPosition document);

        void onShowVersions(ReadingPosition document);

        void onCancelDownload(ReadingPosition document);

        void onToggleActive(ReadingPosition document);

        void onDeleteDownload(ReadingPosition document);

        void onToggle(ReadingPosition document);

        void onOpen(ReadingPosition document);

        void onDownload(ReadingPosition document);
    }

    /**
     * A header row has a title and no position; a document row has a position.
     */
    private static class Row {
        final String title;
        final ReadingPosition position;

        Row(String title, ReadingPosition position) {
            this.title = title;
            this.position = position;
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final DocumentActionListener listener;
    private final LibraryContract library;
    private final DateFormat dateFormat;
    private final Presenter presenter;
    private final boolean offline;
    private ViewMode viewMode;
    private List<Row> rows = new ArrayList<>();
    private ReadingPosition pendingDocument;
    private String filter = "";

    public CategoryContract(Context context, DocumentActionListener listener, LibraryContract library,
                            DateFormat dateFormat, Presenter presenter, Bundle savedInstanceState,
                            ViewMode viewMode, boolean offline) {
        this.context = context;
        this.listener = listener;
        this.library = library;
        this.dateFormat = dateFormat;
        this.presenter = presenter;
        this.viewMode = viewMode;
        this.offline = offline;
        if (savedInstanceState != null) {
            pendingDocument = savedInstanceState.getParcelable(STATE_PENDING);
            String savedFilter = savedInstanceState.getString(STATE_FILTER);
            filter = savedFilter == null ? "" : savedFilter;
            int mode = savedInstanceState.getInt(STATE_VIEW_MODE, viewMode.ordinal());
            this.viewMode = ViewMode.values()[mode];
        }
        library.loadIfNeeded();
        refresh();
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(STATE_PENDING, pendingDocument);
        outState.putString(STATE_FILTER, filter);
        outState.putInt(STATE_VIEW_MODE, viewMode.ordinal());
    }

    public ReadingPosition getPendingDocument() {
        return pendingDocument;
    }

    public void setPendingDocument(ReadingPosition position) {
        this.pendingDocument = position;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive text the title or the authors must contain; empty shows everything.
     */
    public void setFilter(String filter) {
        String newFilter = filter == null ? "" : filter.trim();
        if (!newFilter.equals(this.filter)) {
            this.filter = newFilter;
            refresh();
        }
    }

    /**
     * Headers always take the whole row; in list mode every row does.
     */
    public boolean isFullSpan(int position) {
        return viewMode == ViewMode.LIST || rows.get(position).position == null;
    }

    /**
     * Rebuilds the rows from the library snapshot with the current selection, filter and sort.
     */
    public void refresh() {
        int sortState = Preferences.getSortState();
        List<Long> selectedIds = presenter != null ? presenter.getSelectedIds() : new ArrayList<>();
        List<Row> newRows = new ArrayList<>();
        List<ReadingPosition> flat = new ArrayList<>();
        for (DocumentSortSpec section : library.getCategories()) {
            if (!selectedIds.isEmpty() && !selectedIds.contains(section.getId())) {
                continue;
            }
            List<ReadingPosition> items = new ArrayList<>();
            for (ReadingPosition position : section.getItems()) {
                if (matchesFilter(position)) {
                    items.add(position);
                }
            }
            if (items.isEmpty()) {
                continue;
            }
            if (SortOptions.showsCategories(sortState)) {
                new DocumentSortSpec(section, items).sortBy(library, sortState);
                newRows.add(new Row(sectionTitle(section), null));
                for (ReadingPosition position : items) {
                    newRows.add(new Row(null, position));
                }
            } else {
                // A document in several categories is listed once.
                for (ReadingPosition position : items) {
                    if (!flat.contains(position)) {
                        flat.add(position);
                    }
                }
            }
        }
        if (!flat.isEmpty()) {
            new DocumentSortSpec(0, 0, flat).sortBy(library, sortState);
            for (ReadingPosition position : flat) {
                newRows.add(new Row(null, position));
            }
        }
        rows = newRows;
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows of the position, for example after it was expanded or collapsed.
     */
    public void notifyDocumentChanged(ReadingPosition position) {
        for (int i = 0; i < rows.size(); i++) {
            if (position.equals(rows.get(i).position)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Redraws every row of the document; a null version stands for the whole document.
     */
    public void notifyVersionChanged(Document document, Version version) {
        for (int i = 0; i < rows.size(); i++) {
            ReadingPosition position = rows.get(i).position;
            if (position != null && position.getPosition() == document.getDocumentId()
                    && (version == null || position.getHistory().contains(version.getVersionId()))) {
                notifyItemChanged(i);
            }
        }
    }

    private String sectionTitle(DocumentSortSpec section) {
        if (section.getCategory() != null) {
            return section.getCategory().getName();
        }
        // Built-in sections keep their title resource where other specs keep a sort mode.
        return context.getString(section.getSortMode());
    }

    private boolean matchesFilter(ReadingPosition position) {
        if (filter.isEmpty()) {
            return true;
        }
        Document document = library.getDocument(position);
        String needle = filter.toLowerCase(Locale.ROOT);
        return contains(document.getTitle(), needle) || contains(document.getAuthors(), needle);
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position).position == null) {
            return TYPE_HEADER;
        }
        // Each mode has its own view type, so a row is not bound into the other mode's layout.
        return viewMode == ViewMode.GRID ? TYPE_GRID_DOCUMENT : TYPE_DOCUMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_category_header, parent, false));
        }
        int layout = viewType == TYPE_GRID_DOCUMENT ? R.layout.item_edition_grid : R.layout.item_edition_version;
        return new ItemViewHolder2(inflater.inflate(layout, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        Row row = rows.get(index);
        if (row.position == null) {
            // The header layout's root is the TextView itself.
            ((TextView) holder.itemView).setText(row.title);
            return;
        }
        bindDocument((ItemViewHolder2) holder, row.position);
    }

    /**
     * The primary label is the next step for the document (cancel a running download, download an
     * owned version, read a trial); the secondary one offers buying, or deleting the downloads of
     * the expanded document. Covers of documents without a downloaded version are dimmed.
     */
    private void bindDocument(ItemViewHolder2 holder, ReadingPosition position) {
        Document document = library.getDocument(position);
        List<Version> versions = library.getVersions(position);
        boolean downloading = false;
        boolean downloaded = false;
        boolean owned = false;
        boolean ownedMissing = false;
        boolean trial = false;
        boolean shop = document.isShop();
        boolean onDesk = false;
        for (Version v : versions) {
            downloading |= v.isDownloading();
            downloaded |= v.isDownloaded();
            owned |= v.isOwner();
            ownedMissing |= v.isOwner() && !v.isDownloaded() && !v.isDownloading();
            trial |= !v.isOwner() && v.isTrialReading() && !v.isDownloaded();
            shop |= v.isShop();
            onDesk |= v.isDownloaded() && v.isOnDesk();
        }
        boolean expanded = position.equals(pendingDocument);

        int label = 0;
        int labelBackground = R.drawable.download_green_bg_rounded;
        if (downloading) {
            label = R.string.label_cancel;
            labelBackground = R.drawable.cancel_khaki_bg_rounded;
        } else if (!offline && ownedMissing) {
            label = R.string.label_download;
        } else if (!offline && trial) {
            label = R.string.dictionary_version_trial_label;
        }
        int label2 = 0;
        int label2Background = R.drawable.download_green_bg_rounded;
        if (expanded && downloaded && !downloading) {
            label2 = R.string.delete;
            label2Background = R.drawable.cancel_khaki_bg_rounded;
        } else if (!offline && !owned && shop) {
            label2 = R.string.label_purchase_for_readright;
        }

        holder.bind(document.getTitle(), subtitle(document, position), coverUrl(document, versions),
                label, labelBackground, label2, label2Background,
                true, downloaded, onDesk, expanded || versions.size() > 1, !downloaded);
    }

    private String subtitle(Document document, ReadingPosition position) {
        ReadRightNotification notification = library.getReadRightNotification(position);
        if (notification != null && notification.getReadRightEndDate() != null) {
            return dateFormat.format(notification.getReadRightEndDate());
        }
        return document.getAuthors();
    }

    /**
     * The cover of the downloaded, else the owned, else the newest version of the position.
     */
    private static String coverUrl(Document document, List<Version> versions) {
        Version best = null;
        for (Version v : versions) {
            if (best == null || rank(v) > rank(best)
                    || (rank(v) == rank(best) && v.getVersionId() > best.getVersionId())) {
                best = v;
            }
        }
        return CoverPaths.buildCoverUrl(document, best);
    }

    private static int rank(Version version) {
        return version.isDownloaded() ? 2 : version.isOwner() ? 1 : 0;
    }

    private ReadingPosition positionAt(int index) {
        return index >= 0 && index < rows.size() ? rows.get(index).position : null;
    }

    private boolean isDownloading(ReadingPosition position) {
        for (Version v : library.getVersions(position)) {
            if (v.isDownloading()) {
                return true;
            }
        }
        return false;
    }

    // ---- row actions ----

    @Override
    public void onLabelClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position == null) {
            return;
        }
        if (isDownloading(position)) {
            listener.onCancelDownload(position);
            return;
        }
        boolean ownedMissing = false;
        for (Version v : library.getVersions(position)) {
            ownedMissing |= v.isOwner() && !v.isDownloaded();
        }
        if (ownedMissing) {
            listener.onDownload(position);
        } else {
            listener.onLoadTrial(position);
        }
    }

    @Override
    public void onSecondaryLabelClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position == null) {
            return;
        }
        boolean downloaded = false;
        for (Version v : library.getVersions(position)) {
            downloaded |= v.isDownloaded();
        }
        if (position.equals(pendingDocument) && downloaded && !isDownloading(position)) {
            listener.onDeleteDownload(position);
        } else {
            listener.onBuy(position);
        }
    }

    /**
     * Tapping the cover opens the document; a running download is resumed instead.
     */
    @Override
    public void onImageClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position == null) {
            return;
        }
        if (isDownloading(position)) {
            listener.onResumeDownload(position);
        } else {
            listener.onOpen(position);
        }
    }

    // A long press expands or collapses the document.
    @Override
    public boolean onImageLongClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position == null) {
            return false;
        }
        listener.onToggle(position);
        return true;
    }

    @Override
    public void onInfoClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position != null) {
            listener.onShowInfo(position);
        }
    }

    @Override
    public void onSelectClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position != null) {
            listener.onToggleActive(position);
        }
    }

    /**
     * The action button lists the versions, or goes to the print shop for a document whose versions
     * are all print-shop versions.
     */
    @Override
    public void onActionClick(int index) {
        ReadingPosition position = positionAt(index);
        if (position == null) {
            return;
        }
        List<Version> versions = library.getVersions(position);
        if (!versions.isEmpty() && versions.stream().allMatch(Version::isPrintShop)) {
            listener.onPrintShop(position);
        } else {
            listener.onShowVersions(position);
        }
    }
}
