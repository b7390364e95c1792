/*
 * Lists the versions of one edition in a RecyclerView and turns each version's ownership,
 * download, shop and document-type state into row labels. Labels are judged against two versions
 * found by scanning the list: the newest owned one and the newest owned and downloaded one, where
 * newest means the highest version id. One version can be selected by long click; the selection is
 * kept as a version id, and only the affected rows are refreshed. Every click goes to the
 * VersionActionListener with the Version at that position.
 */
package unnamed;

import de.welralia.lookup.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

public class VersionAdapter extends RecyclerView.Adapter<ItemViewHolder2> implements ItemViewHolder2.ItemActionListener {

    /**
     * Replaced wholesale by setEdition; the caller's list is stored as given, so positions follow
     * that list.
     */
    private List<Version> versions = new ArrayList<>();
    private String editionName;
    private Resources resources;
    private VersionActionListener listener;

    private final boolean readOnly;
    private final boolean showPrintShop;


    /**
     * -1 means nothing is selected; keeping an id rather than a position lets indexOfVersion find
     * the row again after the list changes.
     */
    private long selectedVersionId = -1;


    public VersionAdapter(Context context, VersionActionListener listener, boolean readOnly, boolean showPrintShop) {
        this.resources = context.getResources();
        this.readOnly = readOnly;
        this.showPrintShop = showPrintShop;
        this.listener = listener;
    }

    private int indexOfVersion(long versionId) {
        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).getVersionId() == versionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Newer means a strictly higher id, and any non-null version beats a null max: id 12 against
     * 10 gives true, 10 against 10 false.
     */
    private boolean isNewerVersion(Version v, Version max) {
        return v != null && (max == null || v.getVersionId() > max.getVersionId());
    }

    /**
     * Highest-id version that is both owned and downloaded, or null when there is none.
     */
    private Version findDownloadedOwnedVersion() {
        Version max = null;
        for (Version v : versions) {
            if (v.isOwner() && v.isDownloaded() && isNewerVersion(v, max)) {
                max = v;
            }
        }
        return max;
    }

    private Version findLatestOwnedVersion() {
        Version max = null;
        for (Version v : versions) {
            if (v.isOwner() && isNewerVersion(v, max)) {
                max = v;
            }
        }
        return max;
    }

    private Version getVersion(int position) {
        return versions.get(position);
    }

    @Override
    public int getItemCount() {
        return versions.size();
    }

    @Override
    public void onActionClick(int position) {
        // The selection is cleared after the listener runs.
        listener.onVersionAction(getVersion(position));
        clearSelection();
    }

    public void setEdition(String editionName, List<Version> versions) {
        this.editionName = editionName;
        this.versions = versions;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder2 holder, int position) {
        Version version = getVersion(position);

        String editionName = this.editionName;
        // Without a short edition name the text shows only the page count; otherwise it combines
        // the short name and the page count.
        String pageCount = TextUtils.isEmpty(version.getEditionShort())
                ? resources.getString(R.string.item_edition_pages, version.getPageCount())
                : resources.getString(R.string.item_version_pages, version.getEditionShort(), version.getPageCount());
        String imagePath = "file://" + version.getCoverPath();

        // Both reference versions are recomputed on every bind by scanning the whole list.
        Version latestOwnedVersion = findLatestOwnedVersion();
        // shop menu
        int shopTitleId = 0;
        // Shop label only for shop versions not owned, and never in read-only mode. Example: with
        // owned versions up to id 10, shop version 12 gets the latest text and 8 the older text.
        // Document types 4, 3 and 1 pick version, study guide or streaming book texts; any other
        // type uses the texts of 4.
        if (!readOnly && !version.isOwner() && version.isShop()) {
            boolean latest = isNewerVersion(version, latestOwnedVersion);
            if (version.getDocumentType() == 4) {
                shopTitleId = (latest) ?
                        R.string.shop_version_latest :
                        R.string.shop_version_older;
            } else if (version.getDocumentType() == 3) {
                shopTitleId = (latest) ?
                        R.string.shop_study_guide_latest :
                        R.string.shop_study_guide_older;
            } else if (version.getDocumentType() == 1) {
                shopTitleId = (latest) ?
                        R.string.shop_streaming_book_latest :
                        R.string.shop_streaming_book_older;
            } else {
                shopTitleId = (latest) ?
                        R.string.shop_version_latest :
                        R.string.shop_version_older;
            }
        }

        Version downloadedVersion = findDownloadedOwnedVersion();
        // device menu
        int deviceTitleId = 0;
        int deviceIconId = R.drawable.bg_label;
        // Device label only for owned versions not yet downloaded. With nothing downloaded the
        // text is device_download and the icon stays bg_label, since any version beats a null max.
        // Example: downloaded up to id 8, version 9 gets the latest text and icon, version 5 the
        // older ones.
        if (!readOnly && version.isOwner() && !version.isDownloaded()) {
            boolean latest = isNewerVersion(version, downloadedVersion);
            deviceIconId = latest ? R.drawable.bg_label : R.drawable.bg_label_older;
            if (downloadedVersion == null) {
                deviceTitleId = R.string.device_download;
            } else {
                if (version.getDocumentType() == 4) {
                    deviceTitleId = (latest) ?
                            R.string.device_version_latest :
                            R.string.device_version_older;
                } else if (version.getDocumentType() == 3) {
                    deviceTitleId = (latest) ?
                            R.string.device_study_guide_latest :
                            R.string.device_study_guide_older;
                } else if (version.getDocumentType() == 1) {
                    deviceTitleId = (latest) ?
                            R.string.device_streaming_book_latest :
                            R.string.device_streaming_book_older;
                } else {
                    deviceTitleId = (latest) ?
                            R.string.device_version_latest :
                            R.string.device_version_older;
                }
            }
        }

        // This local shadows the field: the print-shop button needs both the adapter flag and the
        // version's own flag.
        boolean showPrintShop = this.showPrintShop && version.isPrintShop();
        boolean showSelectButton = false;
        boolean selectButtonEnabled = false;
        // Owned downloaded versions get a select button, enabled only while the version is on the
        // desk.
        if (!readOnly && version.isOwner() && version.isDownloaded()) {
            selectButtonEnabled = version.isOnDesk();
            showSelectButton = true;
        }

        boolean selected = version.getVersionId() == selectedVersionId;
        boolean canPreview = !version.isOwner() || !version.isDownloaded();
        // The shop label icon is always bg_label; both title ids stay 0 when no case above
        // applied.
        holder.bind(editionName, pageCount, imagePath, shopTitleId, R.drawable.bg_label,
                deviceTitleId, deviceIconId, showPrintShop, showSelectButton, selectButtonEnabled, selected, canPreview);
    }

    @Override
    public ItemViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_edition_version, parent, false);
        // The holder reports its clicks back to this adapter.
        return new ItemViewHolder2(view, this);
    }

    @Override
    public void onInfoClick(int position) {
        listener.onVersionInfoClick(getVersion(position));
    }

    @Override
    public void onImageClick(int position) {
        listener.onVersionImageClick(getVersion(position));
    }

    public void clearSelection() {
        int oldSelected = indexOfVersion(selectedVersionId);
        selectedVersionId = -1;
        // The old row is refreshed only when the selected id is still in the list.
        if (oldSelected >= 0) notifyItemChanged(oldSelected);
    }

    @Override
    public boolean onImageLongClick(int position) {
        // Returns false, leaving the long click unconsumed, in read-only mode and for versions
        // neither downloaded nor downloading. A long click on the selected version deselects it;
        // otherwise selection moves here and both the old and new rows are refreshed.
        if (readOnly) return false;
        Version version = getVersion(position);
        if (version.getVersionId() == selectedVersionId) {
            clearSelection();
            return true;
        } else if (version.isDownloaded() || version.isDownloading()) {
            int oldSelected = indexOfVersion(selectedVersionId);
            selectedVersionId = version.getVersionId();
            if (oldSelected >= 0) notifyItemChanged(oldSelected);
            notifyItemChanged(position);
            return true;
        }
        return false;
    }

    @Override
    public void onSecondaryLabelClick(int position) {
        listener.onVersionSecondaryLabelClick(getVersion(position));
    }

    @Override
    public void onLabelClick(int position) {
        listener.onVersionLabelClick(getVersion(position));
    }

    @Override
    public void onSelectClick(int position) {
        listener.onVersionSelect(getVersion(position));
    }

    /**
     * Receives every click the adapter forwards, each with the Version of the clicked row.
     */
    public interface VersionActionListener {
        void onVersionImageClick(Version version);
        void onVersionLabelClick(Version version);
        void onVersionInfoClick(Version version);
        void onVersionSecondaryLabelClick(Version version);
        void onVersionAction(Version version);
        void onVersionSelect(Version version);
    }
}
