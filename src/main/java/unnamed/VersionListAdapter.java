/*
 * Fills a list with one row per version of a document. setData stores the document and versions,
 * getView inflates or reuses a row, and bindItem rebuilds every part of that row from one Version.
 * Each row gets a cover, a description cut with "..." to fit beside the cover unless expanded, and
 * purchase, download, cancel, on-desk, print-shop and delete controls chosen by ownership and
 * download state. Expansion and the long-pressed version are kept by version id, so they survive
 * row recycling. Click listeners pass actions to the version manager and notifier, or open dialogs
 * and the reader.
 */
package unnamed;

import de.welralia.lookup.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.fragment.PurchaseFragment;
import de.welralia.lookup.ui.fragment.printshop.PrintShopDialog;

import java.util.ArrayList;
import java.util.List;

public class VersionListAdapter extends BaseAdapter {

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;
    /**
     * The span objects are created once and reused for every row's text.
     */
    private ForegroundColorSpan onDeskColorSpan;
    private AbsoluteSizeSpan titleSizeSpan;
    private AbsoluteSizeSpan descriptionSizeSpan;
    private AbsoluteSizeSpan bodySizeSpan;
    private CustomTypefaceSpan regularFontSpan;
    private CustomTypefaceSpan secondaryFontSpan;
    private CustomTypefaceSpan lightFontSpan;
    private int coverHeight;
    private int textWidth;
    /**
     * Starts empty so getCount works before setData; setData then replaces it with the caller's
     * list itself.
     */
    private List<Version> versions = new ArrayList<>();
    private Document document;
    private final boolean showPrintShop;
    /**
     * Expanded state per version id; an id that is absent reads as collapsed.
     */
    private LongSparseArray<Boolean> selectionStates = new LongSparseArray<>();
    /**
     * Id of the long-pressed version whose delete button is shown; -1 means none.
     */
    private long selectedVersionId = -1L;

    public VersionListAdapter(Context context, boolean showPrintShop) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        onDeskColorSpan = new ForegroundColorSpan(resources.getColor(R.color.verdigris));
        titleSizeSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_text_18));
        descriptionSizeSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_text_14));
        bodySizeSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.size_text_14));
        regularFontSpan = new CustomTypefaceSpan(Typeface.createFromAsset(resources.getAssets(), "fonts/open_sans_regular.ttf"));
        secondaryFontSpan = new CustomTypefaceSpan(Typeface.createFromAsset(resources.getAssets(), "fonts/open_sans_regular.ttf"));
        lightFontSpan = new CustomTypefaceSpan(Typeface.createFromAsset(resources.getAssets(), "fonts/open_sans_light.ttf"));
        coverHeight = resources.getDimensionPixelSize(R.dimen.height_version_cover);
        // Width the description gets for the off-screen layout. For example, a 1080 px screen with
        // 40 px right padding, 16 px action margins and 12 px info margins gives 1080 - 40 - 32 -
        // 36 = 972 px.
        textWidth = DeviceUtils.getScreenWidth(context)
                - resources.getDimensionPixelSize(R.dimen.right_padding_shelve_item_info)
                - 2 * resources.getDimensionPixelSize(R.dimen.margin_version_action)
                - 3 * resources.getDimensionPixelSize(R.dimen.margin_version_info);
        this.showPrintShop = showPrintShop;
    }

    /**
     * Sets every view of the row on each call, so a recycled row keeps nothing from its previous
     * version, and registers fresh listeners holding the current position.
     */
    private void bindItem(View view, Version version, int position) {
        ImageView cover = (ImageView) ViewFinder.findCachedView(view, R.id.version_item_cover);
        TextView text = (TextView) ViewFinder.findCachedView(view, R.id.version_item_text);
        ImageView more = (ImageView) ViewFinder.findCachedView(view, R.id.version_item_more);
        View deleteVersionButton = ViewFinder.findCachedView(view, R.id.version_item_delete_version);
        View actionBar = ViewFinder.findCachedView(view, R.id.version_item_action_bar);
        View purchaseButton = ViewFinder.findCachedView(view, R.id.version_item_purchase);
        View purchaseNewerButton = ViewFinder.findCachedView(view, R.id.version_item_purchase_newer);
        View downloadButton = ViewFinder.findCachedView(view, R.id.version_item_download);
        View downloadNewerButton = ViewFinder.findCachedView(view, R.id.version_item_download_newer);
        ImageView onDeskToggle = (ImageView) ViewFinder.findCachedView(view, R.id.version_item_on_desk_toggle);
        ImageView printShopButton = (ImageView) ViewFinder.findCachedView(view, R.id.version_item_print_shop);
        View progressBar = ViewFinder.findCachedView(view, R.id.version_item_progress_bar);
        ProgressBar progress = (ProgressBar) ViewFinder.findCachedView(view, R.id.version_item_progress);
        TextView progressInfo = (TextView) ViewFinder.findCachedView(view, R.id.version_item_progress_info);
        TextView downloadButton1 = (TextView) ViewFinder.findCachedView(view, R.id.version_item_cancel);
        View deleteDownloadButton = ViewFinder.findCachedView(view, R.id.version_item_delete_download);

        // An empty or null cover path on the version falls back to the document's cover, so
        // setData must have supplied a document.
        String coverPath = TextUtils.isEmpty(version.getCoverPath()) ? document.getCoverPath() : version.getCoverPath();

        ImageLoader.load("file://" + coverPath, cover);
        // Full opacity only for an owned, downloaded version; anything else is drawn at half
        // opacity.
        cover.setAlpha(version.isOwner() && version.isDownloaded() ? 1.f : 0.5f);

        // The text starts with optional edition and page-count lines followed by one blank line.
        String pagesCount = resources.getString(R.string.mylbw_book_page_count, version.getPageCount());
        SpannableStringBuilder spanned = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(version.getEdition())) {
            spanned.append(version.getEdition());
            spanned.append("\n");
        }
        if (!TextUtils.isEmpty(pagesCount)) {
            spanned.append(pagesCount);
            spanned.append("\n");
        }
        spanned.append("\n");
        // These spans are inclusive-exclusive, so text appended after this point lies outside them
        // and gets its own spans below.
        spanned.setSpan(descriptionSizeSpan, 0, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanned.setSpan(regularFontSpan, 0, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(version.getDescription())) {
            int titleStart = spanned.length();
            spanned.append(resources.getString(R.string.mylbw_version_description_title));
            spanned.append("\n");
            spanned.setSpan(titleSizeSpan, titleStart, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(lightFontSpan, titleStart, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int bodyStart = spanned.length();
            spanned.append(version.getDescription());
            spanned.setSpan(bodySizeSpan, bodyStart, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(secondaryFontSpan, bodyStart, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The colour span covers the whole text, but only when a description exists.
            spanned.setSpan(onDeskColorSpan, 0, spanned.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Reset first because a recycled row may still carry the line limit of a truncated
        // version.
        text.setMaxLines(Integer.MAX_VALUE);

        // Applies the layout rules for this version's expanded state, so a recycled view keeps
        // none from its previous version.
        boolean expanded = selectionStates.get(version.getVersionId(), false);
        RelativeLayout.LayoutParams barRules = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        // A rule value of 0 removes that rule, so each state clears the anchor that the other
        // state uses.
        barRules.addRule(RelativeLayout.ALIGN_BOTTOM, expanded ? 0 : R.id.version_item_cover_layout);
        barRules.addRule(RelativeLayout.BELOW, expanded ? R.id.version_item_text : 0);
        actionBar.setLayoutParams(barRules);
        RelativeLayout.LayoutParams textRules = (RelativeLayout.LayoutParams) text.getLayoutParams();
        textRules.addRule(RelativeLayout.ABOVE, expanded ? 0 : R.id.version_item_action_bar);
        if (expanded) {
            textRules.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        text.setLayoutParams(textRules);

        // Measuring with unspecified size gives the bar's natural height before it is laid out.
        actionBar.measure(0, 0);
        // Lays out the full text at textWidth with no extra line spacing, to get the pixel bottom
        // of each line.
        StaticLayout layout = new StaticLayout(spanned, text.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                1.f, 0.f, true);

        // find the first line that no longer fits next to the cover above the action bar
        int actionBarHeight = actionBar.getMeasuredHeight();
        int cutLine = 0;
        int cutIndex = 0;
        // cutLine stays 0 when all lines fit. It is only used below when the total height exceeds
        // the available room, and in that case the loop has found a line. The first line is
        // always kept, so the cut never ends before it.
        for (int line = 1; line < layout.getLineCount(); line++) {
            if (layout.getLineBottom(line) > coverHeight - actionBarHeight) {
                cutLine = line;
                cutIndex = layout.getLineEnd(line - 1);
                break;
            }
        }

        // Truncate only when the whole text is taller than that room and the row is collapsed; an
        // expanded row gets the full text.
        if (layout.getHeight() > coverHeight - actionBarHeight && !selectionStates.get(version.getVersionId(), false)) {
            more.setVisibility(View.VISIBLE);
            text.setMaxLines(cutLine);
            // Drops three characters to make room for the "..." so the truncated text keeps the
            // same line count; the cut never goes below the start of the text.
            SpannableStringBuilder cutSpanned = new SpannableStringBuilder(spanned, 0, Math.max(0, cutIndex - 3));
            // For example, a cutIndex of 120 keeps characters 0 to 116 and then appends the three
            // dots.
            cutSpanned.append("...");
            text.setText(cutSpanned);
        } else {
            // The more arrow shows when the text was cut or the row is expanded, so an expanded
            // row can be collapsed again.
            if (selectionStates.get(version.getVersionId(), false)) {
                more.setVisibility(View.VISIBLE);
            }
            else {
                more.setVisibility(View.GONE);
            }
            text.setText(spanned);
        }

        // The arrow's selected state marks the row as expanded.
        if (selectionStates.get(version.getVersionId(), false)) {
            more.setSelected(true);
        } else {
            more.setSelected(false);
        }

        // Delete appears only on the long-pressed version, and only if that version is owned and
        // downloaded.
        if (version.isOwner() && version.isDownloaded() && version.getVersionId() == selectedVersionId) {
            deleteVersionButton.setVisibility(View.VISIBLE);
        } else {
            deleteVersionButton.setVisibility(View.GONE);
        }

        if (version.isOwner() && version.isDownloading()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The download state comes from the event store by version id; progress text needs
        // ownership, the downloading flag and a queued or running state.
        if (version.isOwner() && version.isDownloading() && (App.getEventDataStore().getDownload(Long.valueOf(version.getVersionId())).getState() ==
                EventData.State.IN_PROGRESS || App.getEventDataStore().getDownload(Long.valueOf(version.getVersionId())).getState() ==
                EventData.State.QUEUED)) {
            progressInfo.setVisibility(View.VISIBLE);
            // Pages done over page count as a truncated whole percent; for example, 37 of 200
            // pages gives 18.5, shown as 18.
            int percentage = (int) (100 * ((float) version.getPagesDownloaded() / version.getPageCount()));
            // A zero percentage is drawn as 2 so the bar shows some fill, while the text still
            // reads 0.
            progress.setProgress(percentage == 0 ? 2 : percentage);
            progressInfo.setText(context.getResources().getString(R.string.mylbw_progress_value, percentage));
        } else {
            progressInfo.setVisibility(View.GONE);
        }

        // The cancel button (downloadButton1) shows while the download is queued or running,
        // independent of the ownership checks above.
        EventData.State cancelState = App.getEventDataStore().getDownload(Long.valueOf(version.getVersionId())).getState();
        if (cancelState == EventData.State.IN_PROGRESS || cancelState == EventData.State.QUEUED) {
            downloadButton1.setVisibility(View.VISIBLE);
            downloadButton1.setText(resources.getQuantityString(R.plurals.dialog_cancel_download, 1));
        } else {
            downloadButton1.setVisibility(View.GONE);
        }

        // Purchase buttons apply only to shop versions the user does not own. With owned ids 3 and
        // 5, shop version 7 gets the purchase-newer button and shop version 4 the plain one.
        if (!version.isOwner() && version.isShop()) {
            if (!isNewerVersion(version, findLatestOwned())) {
                purchaseNewerButton.setVisibility(View.GONE);
                purchaseButton.setVisibility(View.VISIBLE);
            }
            else {
                purchaseNewerButton.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
            }
        } else {
            purchaseNewerButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.GONE);
        }

        // Download buttons apply to owned versions that are neither downloaded nor downloading;
        // the newer variant is used when the id is above every downloaded version's id.
        if (version.isOwner() && !version.isDownloaded() && !version.isDownloading()) {
            if (!isNewerVersion(version, findLatestDownloaded())) {
                downloadNewerButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadNewerButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            }
        } else {
            downloadNewerButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }

        // The on-desk toggle appears for owned, downloaded versions that are not downloading, and
        // is selected when the version is on the desk.
        if (version.isOwner() && version.isDownloaded() && !version.isDownloading()) {
            onDeskToggle.setVisibility(View.VISIBLE);
            onDeskToggle.setSelected(version.isOnDesk());
        } else {
            onDeskToggle.setVisibility(View.GONE);
        }

        // Labels are chosen by document type; any type other than 4, 3 or 1 gets the same labels
        // as type 4.
        if (downloadButton instanceof TextView && downloadNewerButton instanceof TextView) {
            // With nothing downloaded, every owned, undownloaded version counts as newer, so only
            // the newer button's label changes here, to the download-all text.
            if (allNotDownloaded()) {
                ((TextView) downloadNewerButton).setText(R.string.mylbw_download_all_versions_button_text);
            } else if (version.getDocumentType() == 4) {
                ((TextView) downloadNewerButton).setText(R.string.mylbw_download_newer_version_button_text);
                ((TextView) downloadButton).setText(R.string.mylbw_download_version_button_text);
            } else if (version.getDocumentType() == 3) {
                ((TextView) downloadNewerButton).setText(R.string.mylbw_download_newer_study_guide_button_text);
                ((TextView) downloadButton).setText(R.string.mylbw_download_study_guide_button_text);
            } else if (version.getDocumentType() == 1) {
                ((TextView) downloadNewerButton).setText(R.string.mylbw_download_newer_streaming_book_button_text);
                ((TextView) downloadButton).setText(R.string.mylbw_download_streaming_book_button_text);
            } else {
                ((TextView) downloadNewerButton).setText(R.string.mylbw_download_newer_version_button_text);
                ((TextView) downloadButton).setText(R.string.mylbw_download_version_button_text);
            }
        }

        // The same document-type choice, applied to the two purchase labels.
        if (purchaseButton instanceof TextView && purchaseNewerButton instanceof TextView) {
            if (version.getDocumentType() == 4) {
                ((TextView) purchaseNewerButton).setText(R.string.mylbw_newer_version_purchase_button);
                ((TextView) purchaseButton).setText(R.string.mylbw_version_purchase_button);
            } else if (version.getDocumentType() == 3) {
                ((TextView) purchaseNewerButton).setText(R.string.mylbw_newer_study_guide_purchase_button);
                ((TextView) purchaseButton).setText(R.string.mylbw_study_guide_purchase_button);
            } else if (version.getDocumentType() == 1) {
                ((TextView) purchaseNewerButton).setText(R.string.mylbw_newer_streaming_book_button_text);
                ((TextView) purchaseButton).setText(R.string.mylbw_streaming_book_purchase_button);
            } else {
                ((TextView) purchaseNewerButton).setText(R.string.mylbw_newer_version_purchase_button);
                ((TextView) purchaseButton).setText(R.string.mylbw_version_purchase_button);
            }
        }

        // Print shop shows only when the adapter was built with showPrintShop and the version
        // allows it.
        printShopButton.setVisibility(showPrintShop && version.isPrintShop()? View.VISIBLE : View.GONE);

        // These listeners keep the position, not the version, and look the version up again on
        // click; only the on-desk listener holds the Version itself.
        deleteVersionButton.setOnClickListener(new DeleteVersionClickListener(position));
        purchaseButton.setOnClickListener(new PurchaseClickListener(position));
        purchaseNewerButton.setOnClickListener(new PurchaseClickListener(position));
        downloadButton.setOnClickListener(new DownloadClickListener(position));
        downloadNewerButton.setOnClickListener(new DownloadClickListener(position));
        downloadButton1.setOnClickListener(new CancelDownloadClickListener(position));
        deleteDownloadButton.setOnClickListener(new DeleteDownloadClickListener(position));
        onDeskToggle.setOnClickListener(new OnDeskToggleListener(version));
        printShopButton.setOnClickListener(new PrintShopClickListener(position));
        // A cover tap opens the reader, and a long press marks the version for deletion.
        cover.setOnClickListener(new OpenReaderClickListener(position));
        cover.setOnLongClickListener(new ItemLongClickListener(position));
        // toggles between the collapsed and the fully expanded description
        more.setOnClickListener(v -> {
            // Collapse: the version is marked collapsed and the bar is anchored to the cover
            // bottom again before the text is measured.
            if (selectionStates.get(version.getVersionId(), false)) {
                selectionStates.put(version.getVersionId(), false);

                RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
                actionBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.version_item_cover_layout);
                actionBarParams.addRule(RelativeLayout.BELOW, 0);
                actionBar.setLayoutParams(actionBarParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
                textParams.addRule(RelativeLayout.ABOVE, R.id.version_item_action_bar);
                text.setLayoutParams(textParams);

                text.measure(0, 0);
                actionBar.measure(0, 0);

                // Computed the same way as the coverHeight and textWidth fields, in locals that
                // shadow them.
                int coverHeight = resources.getDimensionPixelSize(R.dimen.height_version_cover);
                int textWidth = DeviceUtils.getScreenWidth(context)
                        - resources.getDimensionPixelSize(R.dimen.right_padding_shelve_item_info)
                        - 2 * resources.getDimensionPixelSize(R.dimen.margin_version_action)
                        - 3 * resources.getDimensionPixelSize(R.dimen.margin_version_info);

                StaticLayout textLayout = new StaticLayout(text.getText(), text.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                        1.f, 0.f, true);

                int barHeight = actionBar.getMeasuredHeight();
                int maxLines = 0;
                for (int line = 0; line < textLayout.getLineCount(); line++) {
                    if (textLayout.getLineBottom(line) > coverHeight - barHeight) {
                        maxLines = line;
                        break;
                    }
                }
                text.setMaxLines(maxLines);
            } else {
                // Expand: the bar moves below the text, and the text drops its line limit and
                // takes its parent's full height.
                selectionStates.put(version.getVersionId(), true);

                RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
                actionBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                actionBarParams.addRule(RelativeLayout.BELOW, R.id.version_item_text);
                actionBar.setLayoutParams(actionBarParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
                textParams.addRule(RelativeLayout.ABOVE, 0);
                textParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                text.setLayoutParams(textParams);
                text.setMaxLines(Integer.MAX_VALUE);
            }

            // Rebinding rebuilds the row from the updated selectionStates, so the text, its line
            // limit and the arrow state end up as bindItem computes them.
            bindItem(view, version, position);
        });
    }

    /**
     * A higher version id means newer, and a null reference version counts as older than any
     * candidate.
     */
    private boolean isNewerVersion(Version candidate, Version version) {
        return version == null || candidate.getVersionId() > version.getVersionId();
    }

    /**
     * Returns the downloaded version with the highest id, or null when none is downloaded.
     */
    private Version findLatestDownloaded() {
        Version latestVersion = null;
        for (Version version : versions) {
            if (version.isDownloaded() && isNewerVersion(version, latestVersion)) {
                latestVersion = version;
            }
        }
        return latestVersion;
    }

    /**
     * Returns the owned version with the highest id, or null when none is owned.
     */
    private Version findLatestOwned() {
        Version latestVersion = null;
        for (Version version : versions) {
            if (version.isOwner() && isNewerVersion(version, latestVersion)) {
                latestVersion = version;
            }
        }
        return latestVersion;
    }

    /**
     * Also true for an empty list.
     */
    private boolean allNotDownloaded() {
        for (Version version : versions) {
            if (version.isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    public long getSelectedVersionId() {
        return selectedVersionId;
    }

    public void setSelectedVersionId(long selectedVersionId) {
        this.selectedVersionId = selectedVersionId;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that to redraw the list.
     */
    public void setData(Document document, List<Version> versions) {
        this.document = document;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return versions == null ? 0 : versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are version ids, which the click listeners pass to the version manager.
        return ((Version)getItem(position)).getVersionId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Version version = (Version)getItem(position);
        // A recycled row is reused as is, because bindItem resets all of it.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_version, parent, false);
        }
        bindItem(view, version, position);
        return view;
    }

    private class DeleteVersionClickListener implements View.OnClickListener {

        private int position;

        private DeleteVersionClickListener(int position) {
            this.position = position;
        }

        /**
         * Runs only from the dialog's delete button: it takes the version off the desk, removes
         * its download, then notifies listeners of the change.
         */
        private void removeVersion() {
            long versionId = VersionListAdapter.this.getItemId(position);
            App.getVersionManager().removeFromDesk(versionId);
            App.getVersionManager().removeDownload(versionId);
            App.getVersionNotifier().onVersionChanged(versionId);
        }

        @Override
        public void onClick(View view) {
            // Clears the long-press selection before the dialog opens, so at the next rebind the
            // delete button is gone whether or not the user confirms.
            VersionListAdapter.this.selectedVersionId = -1L;

            DialogBuilder dialog = new DialogBuilder(VersionListAdapter.this.context);
            dialog.setTitleRes(R.string.mylbw_dialog_delete_title);
            dialog.setMessageRes(R.string.mylbw_dialog_delete_download_message);
            // The negative button performs the delete, and the positive button is cancel with no
            // action.
            dialog.setNegativeButton(R.string.mylbw_dialog_button_delete_download, R.drawable.ic_dialog_delete, v -> removeVersion());
            dialog.setPositiveButton(R.string.mylbw_dialog_button_cancel, R.drawable.ic_dialog_cancel, null);
            dialog.getDialog().show();
        }
    }

    private class PurchaseClickListener implements View.OnClickListener {

        private int position;

        public PurchaseClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            long versionId = VersionListAdapter.this.getItemId(position);
            // The context must be a BaseActivity for this cast to succeed.
            PurchaseFragment.newInstance(versionId).show(((BaseActivity)VersionListAdapter.this.context).getSupportFragmentManager(), PurchaseFragment.TAG);
        }
    }

    private class DownloadClickListener implements View.OnClickListener {

        private int position;

        public DownloadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            long itemId = VersionListAdapter.this.getItemId(position);
            // Starts the download, then notifies so listeners can redraw with the new state.
            App.getVersionManager().startDownload(itemId);
            App.getVersionNotifier().onVersionChanged(itemId);
        }
    }

    private class CancelDownloadClickListener implements View.OnClickListener {

        private int position;

        public CancelDownloadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            long itemId = VersionListAdapter.this.getItemId(position);
            // Stops the download and notifies, in the same order as the download listener.
            App.getVersionManager().stopDownload(itemId);
            App.getVersionNotifier().onVersionChanged(itemId);
        }
    }

    private class DeleteDownloadClickListener implements View.OnClickListener {

        private int position;

        public DeleteDownloadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            final long itemId = VersionListAdapter.this.getItemId(position);
            // The removal runs on a new background thread, so the click handler returns at once.
            new Thread() {
                @Override
                public void run() {
                    App.getVersionManager().removeDownload(itemId);
                }
            }.start();
        }
    }

    private class OnDeskToggleListener implements View.OnClickListener {

        private Version version;

        public OnDeskToggleListener(Version version) {
            this.version = version;
        }

        @Override
        public void onClick(View view) {
            // Reads the on-desk state from the toggle's selection, which follows every tap.
            boolean version_on_desk;
            long versionId = version.getVersionId();

            // A selected toggle means the version is on the desk, so the tap removes it; otherwise
            // the tap adds it.
            if (view.isSelected()) {
                App.getVersionManager().removeFromDesk(versionId);
                version_on_desk = false;
            } else {
                App.getVersionManager().addToDesk(versionId);
                version_on_desk = true;
            }
            view.setSelected(version_on_desk);
        }
    }

    private class PrintShopClickListener implements View.OnClickListener {

        private int position;

        public PrintShopClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            long itemId = VersionListAdapter.this.getItemId(position);
            // Shows the dialog only when the context is a FragmentActivity; otherwise the tap does
            // nothing.
            if (VersionListAdapter.this.context instanceof FragmentActivity) {
                PrintShopDialog.show(itemId, ((FragmentActivity)VersionListAdapter.this.context).getSupportFragmentManager());
            }
        }
    }

    private class OpenReaderClickListener implements View.OnClickListener {

        private int position;

        public OpenReaderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Version version = (Version)VersionListAdapter.this.getItem(position);
            // Only an owned, downloaded version opens, and it is put on the desk first.
            if (version.isDownloaded() && version.isOwner()) {
                App.getVersionManager().addToDesk(version.getVersionId());
                ReaderActivity.start(version.getVersionId(), VersionListAdapter.this.context);
            }
        }
    }

    private class ItemLongClickListener implements View.OnLongClickListener {

        private int position;

        public ItemLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            long versionId = VersionListAdapter.this.getItemId(position);
            VersionListAdapter.this.setSelectedVersionId(versionId);
            // Redraws every row, so the delete button appears on the chosen version and leaves any
            // earlier one.
            VersionListAdapter.this.notifyDataSetChanged();
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
