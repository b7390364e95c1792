/*
 * Shows a detail screen for one library entry, a ReadingPosition passed in the launching intent.
 * It loads that entry's Document and version list from the content manager, then binds metadata,
 * cover, description and a version schedule, and offers buttons to read, download, resume, cancel,
 * purchase, toggle desk membership, edit categories and share. onCreate reads the extra, loads
 * data, finds views and then wires listeners in setupViews, so findViews must run first. onStart
 * reloads data, refreshes each button and registers a change listener that onStop removes. Most
 * visibility rules come from scanning the shared versions list for owner, trial, downloading and
 * downloaded flags.
 */
package de.welralia.lookup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.fragment.DocumentCategoriesFragment;
import de.welralia.lookup.ui.fragment.PurchaseFragment;
import de.welralia.lookup.ui.fragment.printshop.PrintShopDialog;
import de.welralia.lookup.ui.view.ScheduleView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ApiException;
import unnamed.DialogBuilder;
import unnamed.DocumentEvents;
import unnamed.DocumentInfoBinder;
import unnamed.EventData;
import unnamed.ImageLoader;
import unnamed.ReadingPosition;
import unnamed.ShareHelper;
import unnamed.VersionListAdapter;
import unnamed.VersionSelectionManager;

/**
 * Implements OnScrollChangedListener so that scrolling the outer ScrollView can clear the
 * schedule's selected row.
 */
public class DocumentInfoActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * Key under which launch stores the parcelable ReadingPosition and onCreate reads it back.
     */
    private static final String EXTRA_LIBRARY_ITEM = "EXTRA_LIBRARY_ITEM";
    /**
     * Replaced by every loadDocument call; listeners and update methods always read the current
     * value.
     */
    private Document document;
    private ReadingPosition libraryItem;
    /**
     * Sorted by descending version id after each load, so the last matching item in a forward loop
     * has the lowest id.
     */
    private List<Version> versions;
    /**
     * Fetched once in onCreate; updateShopButton only compares each notification's document id
     * with the shown document.
     */
    private List<ReadRightNotification> readRightNotifications;
    
    /**
     * Plain-text share body built in populateInfo; shareListener joins it with descriptionBuilder.
     */
    private StringBuilder infoBuilder;
    private StringBuilder descriptionBuilder;
    
    /**
     * Created inactive in onCreate with readerCallback attached; resumed in onStart, paused in
     * onStop and cleared before the cover opens the reader.
     */
    private VersionSelectionManager readerLauncher;
    
    private View closeButton;
    private View shareButton;
    private TextView actionBarTitle;
    
    private ScrollView scrollView;
    private ImageView coverImage;
    
    private View downloadedTrialView;
    
    private View archiveBadge;
    private TextView ownershipLabel;
    
    private View downloadProgressLayout;
    private TextView downloadProgressText;
    private ProgressBar downloadProgressBar;
    private View cancelDownloadButton;
    
    private TextView printShopButton;
    private TextView onDeskButton;
    private TextView purchaseButton;
    private TextView categoriesButton;
    private View trialReadingButton;
    private View ownedDownloadButton;
    private View deleteDownloadButton;
    
    private TextView titleView;
    private TextView subtitleView;
    private TextView authorView;
    private TextView publisherView;
    private TextView dateView;
    private TextView isbnView;
    private TextView yearView;
    private TextView pagesView;
    private TextView sizeView;
    private TextView formatView;
    private TextView languageView;
    private TextView priceView;
    private View trialHintView;
    
    private View descriptionContainer;
    private TextView descriptionText;
    
    private TextView scheduleLabel;
    private ScheduleView scheduleView;
    /**
     * Created in setupSchedule, then fed fresh data with setData whenever the document is
     * reloaded.
     */
    private VersionListAdapter scheduleAdapter;
    
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The info text already ends each field with a newline, so the extra newline leaves a
            // blank line before the description block.
            ShareHelper.share(DocumentInfoActivity.this, infoBuilder.toString() + "\n" + descriptionBuilder.toString(), R.string.label_share);
        }
    };

    private View.OnClickListener printShopListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The last history value of the library item is unboxed with longValue and used as the
            // id for the print shop dialog.
            PrintShopDialog.show(libraryItem.getLastHistory().longValue(), getSupportFragmentManager());
        }
    };

    private View.OnClickListener onDeskListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts on the highest-id downloaded version; the button's selected state, set by
            // updateOnDeskButton, mirrors whether that version is on the desk, so a click flips
            // its membership.
            Version version = getLatestDownloadedVersion();
            if (view.isSelected()) {
                App.getSdkCache().removeFromDesk(version.getVersionId());
            } else {
                App.getSdkCache().addToDesk(version.getVersionId());
            }
        }
    };
    
    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If nothing is downloaded the click does nothing; otherwise the version is put on the
            // desk, pending selection is cleared, the reader opens and this screen closes.
            Version version = App.getContentManager().findDownloadedVersion(libraryItem, false);
            if (version != null) {
                App.getSdkCache().addToDesk(version.getVersionId());
                readerLauncher.clear();
                ReaderActivity.start(version.getVersionId(), DocumentInfoActivity.this);
                finish();
            }
        }
    };
    
    private View.OnClickListener downloadMenuListener = new View.OnClickListener() {
        // For each downloaded version: removes it from the desk, drops its download and notifies
        // the content manager so registered listeners reload.
        private void deleteDownloads() {
            for (Version version : versions) {
                if (version.isDownloaded()) {
                    App.getSdkCache().removeFromDesk(version.getVersionId());
                    App.getSdkCache().removeDownload(version.getVersionId());
                    App.getContentManager().onVersionChanged(version.getVersionId());
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Deletion happens only from the negative button; the positive button has a null
            // listener and only dismisses the dialog.
            DialogBuilder dialog = new DialogBuilder(DocumentInfoActivity.this);
            dialog.setTitleRes(R.string.label_warning);
            dialog.setMessageRes(R.string.hint_delete_document_and_versions);
            dialog.setNegativeButton(R.string.label_delete_document_and_versions, R.drawable.cancel_khaki_bg_rounded, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDownloads();
                }
            });
            dialog.setPositiveButton(R.string.label_cancel_default, R.drawable.download_green_bg_rounded, null);
            dialog.getDialog().show();
        }
    };
    
    private View.OnClickListener cancelDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both ids start at the -1 sentinel. Downloading versions whose cache-store state is
            // NOT_RUNNING count as queued, others as active; a later match in the loop overwrites
            // an earlier one.
            long versionId = -1;
            long queuedVersionId = -1;
            		
            for (Version version : versions) {
                if (version.isDownloading()) {
                    if (App.getCacheStore().getDownload(version.getVersionId()).getState() == EventData.State.NOT_RUNNING) {
                        queuedVersionId = version.getVersionId();
                    } else {
                        versionId = version.getVersionId();
                    }
                }
            }
            
            // An active download takes precedence and is stopped off the UI thread; a queued one
            // is removed only when none is active. Example: version 7 running and version 5 not
            // running, so 7 is stopped and 5 is left as is.
            if (versionId != -1) {
                stopDownloadInBackground(versionId);
            } else {
                if (queuedVersionId != -1) {
                    App.getSdkCache().removeDownload(queuedVersionId);
                }
            }
        }
    };
    
    private View.OnClickListener trialDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picks the highest id among versions that are not owned, allow trial reading and are
            // not yet downloaded; with no match it stays -1 and nothing starts.
            long versionId = -1;
            for (Version version : versions) {
                if (!version.isOwner() && version.isTrialReading() && !version.isDownloaded()) {
                    if (version.getVersionId() > versionId) {
                        versionId = version.getVersionId();
                    }
                }
            }
            if (versionId >= 0) {
                // Starting the download and then notifying the content manager lets the change
                // listener refresh the buttons and progress.
                App.getSdkCache().startDownload(versionId);
                App.getContentManager().onVersionChanged(versionId);
            }
        }
    };
    
    private View.OnClickListener ownedDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picks the highest-id owned version whose download state is NOT_RUNNING.
            long versionId = -1;
            for (Version version : versions) {
                if (version.isOwner() && App.getCacheStore().getDownload(version.getVersionId()).getState() == EventData.State.NOT_RUNNING) {
                    if (version.getVersionId() > versionId) {
                        versionId = version.getVersionId();
                    }
                }
            }
            if (versionId != -1) {
                App.getSdkCache().startDownload(versionId);
                App.getContentManager().onVersionChanged(versionId);
            }
        }
    };
    
    private View.OnClickListener deleteDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resumes rather than deletes: it picks the highest-id downloading version whose state
            // is NOT_RUNNING, which is the case where updateDownloadProgress shows this button.
            long versionId = -1;
            for (Version version : versions) {
                if (version.isDownloading() && App.getCacheStore().getDownload(version.getVersionId()).getState() == EventData.State.NOT_RUNNING) {
                    if (version.getVersionId() > versionId) {
                        versionId = version.getVersionId();
                    }
                }
            }
            
            if (versionId != -1) {
                App.getSdkCache().resumeDownload(versionId);
                App.getContentManager().onVersionChanged(versionId);
            }
        }
    };

    private View.OnClickListener purchaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The purchase fragment is keyed by the library item's last history value and shown
            // under its own tag.
            PurchaseFragment.newInstance(libraryItem.getLastHistory().longValue()).show(getSupportFragmentManager(), PurchaseFragment.TAG);
        }
    };

    private View.OnClickListener categoriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes categoriesFragmentListener so the categories button's activated state is
            // refreshed when the fragment closes.
            DocumentCategoriesFragment.newInstance(libraryItem, categoriesFragmentListener).show(getSupportFragmentManager(), DocumentCategoriesFragment.TAG);
        }
    };

    private VersionSelectionManager.OpenCallback readerCallback = new VersionSelectionManager.OpenCallback() {
        @Override
        public void onVersionChanged(Version version) {
            // Opens the reader on whichever version the selection manager reports.
            ReaderActivity.start(version.getVersionId(), DocumentInfoActivity.this);
        }
    };
    
    private DocumentEvents.Listener documentChangeListener = new DocumentEvents.ListenerAdapter() {
        @Override
        public void onDocumentChanged(Document refDocument, Version refVersion) {
            // Reacts only when the changed document's id equals the library item's position.
            // loadDocument runs first because each update below reads document and versions.
            if (libraryItem.getPosition().longValue() == refDocument.getDocumentId()) {
                loadDocument(libraryItem);
                updateOwnershipLabel();
                updateOnDeskButton();
                updateTrialButtons();
                updateOwnedDownloadButton();
                updateArchiveBadge();
                updateShopButton();
                hidePrintShopButton();
                scheduleAdapter.setData(document, versions);
                scheduleAdapter.notifyDataSetChanged();
                updateDownloadProgress();
                loadCover();
            }
        }

        // Failures are ignored; the screen keeps its current data.
        @Override
        public void onDocumentFailed(Document document, Version version, ApiException apiException) {}
    };
    
    /**
     * Package-private so onCreate can hand it again to a categories fragment restored by tag after
     * recreation.
     */
    DocumentCategoriesFragment.DismissListener categoriesFragmentListener = new DocumentCategoriesFragment.DismissListener() {
        @Override
        public void onDismissed() {
            // Activated state reflects whether the cache holds categories for this position.
            categoriesButton.setActivated(App.getSdkCache().hasCategories(libraryItem.getPosition()));
        }
    };

    private void loadCover() {
        // Does nothing when the version list is empty, because getPreferredVersion then returns
        // null.
        Version version = getPreferredVersion();

        if (version != null) {
            String coverPath = null;

            // Types 1 and 4 always use the document cover; types 2, 3, 5 and 6 use it only for
            // archives and otherwise the preferred version's own cover.
            switch (document.getDocumentType()) {
                case 1:
                case 4:
                    coverPath = document.getCoverPath();
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                    coverPath = document.isArchive() ? document.getCoverPath()
                            :version.getCoverPath();
                    break;
                default:
                    break;
            }

            // The path is turned into a file URI for the image loader.
            ImageLoader.load("file://" + coverPath, coverImage);
        }
    }

    /**
     * Chooses the label for the highest-id downloaded version: owned versions get a resource by
     * document type, with 0 for unlisted types, and anything else gets the leased label.
     */
    private int getOwnershipLabelRes() {
        // updateOwnershipLabel calls this only after finding a downloaded version, so the result
        // is non-null on that path.
        Version version = getLatestDownloadedVersion();
        int ownershipStr;

        if (version.isOwner()) {             
            switch (version.getDocumentType()) {
                case 1:
                    ownershipStr = R.string.ownership_purchased_streaming_book;
                    break;
                case 2:
                case 4:
                case 5:
                case 6:
                    ownershipStr = R.string.ownership_purchased_version;
                    break;
                case 3:
                    ownershipStr = R.string.ownership_purchased_study_guide;
                    break;
                default:
                    ownershipStr = 0;
                    break;
            }
        } else {
            ownershipStr = R.string.label_is_document_leased;
        }

        return ownershipStr;
    }

    /**
     * Returns the downloaded version with the largest id, or null when none is downloaded or the
     * list is empty.
     */
    private Version getLatestDownloadedVersion() {
        Version version = null;
        
        for (Version item : versions) {
            if (item.isDownloaded()) {
                if (version == null || item.getVersionId() > version.getVersionId()) {
                    version = item;
                }
            }
        }
        
        return version;
    }
    
    /**
     * Preference order is downloaded, then owned, then any, taking the highest id in each group.
     * Example: 3 owned, 5 plain and 2 downloaded returns 2; without the download it returns 3.
     */
    private Version getPreferredVersion() {
        Version latestVersion = null;
        Version ownedVersion = null;
        Version downloadedVersion = null;
        
        for (Version item : versions) {
            if (latestVersion == null || item.getVersionId() > latestVersion.getVersionId()) {
                latestVersion = item;
            }
            if (item.isOwner()) {
                if (ownedVersion == null || item.getVersionId() > ownedVersion.getVersionId()) {
                    ownedVersion = item;
                }
            }
            if (item.isDownloaded()) {
                if (downloadedVersion == null || item.getVersionId() > downloadedVersion.getVersionId()) {
                    downloadedVersion = item;
                }
            }
        }
        
        if (downloadedVersion != null) {
            return downloadedVersion;
        }
        
        if (ownedVersion != null) {
            return ownedVersion;
        }
        
        return latestVersion;
    }

    private void updateTrialHint() {
        // The hint shows only when no version is owned or trial-readable, which includes an empty
        // list.
        boolean isVisible = true;
        
        for (Version version : versions) {
            if (version.isOwner() || version.isTrialReading()) {
                isVisible = false;
                break;
            }
        }
        
        trialHintView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setupSchedule() {
        // The scroll listener is registered here, so any scroll of the outer view calls
        // clearScheduleSelection.
        scheduleAdapter = new VersionListAdapter(this, false);
        scheduleAdapter.setData(document, versions);
        scheduleView.setAdapter(scheduleAdapter);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        scheduleView.populateViews();
        
        // The schedule and its label appear only with more than one entry; the label text depends
        // on document type, with 4 and 3 getting their own strings.
        if (scheduleAdapter.getCount() > 1) {
            scheduleView.setVisibility(View.VISIBLE);
            scheduleLabel.setVisibility(View.VISIBLE);
            
            switch (document.getDocumentType()) {
                case 4:
                    scheduleLabel.setText(getString(R.string.label_book_versions));
                    break;
                case 3:
                    scheduleLabel.setText(getString(R.string.label_periodical_schedule));
                    break;
                default:
                    scheduleLabel.setText(getString(R.string.label_document_schedule));
                    break;
            }
        } else {
            scheduleView.setVisibility(View.GONE);
            scheduleLabel.setVisibility(View.GONE);
        }
    }
    
    private void clearScheduleSelection() {
        // -1 means no selection. The adapter is only rebound when something was selected, so
        // repeated scroll events cost nothing.
        if (scheduleAdapter.getSelectedVersionId() != -1) {
            scheduleAdapter.setSelectedVersionId(-1);
            scheduleAdapter.notifyDataSetChanged();
        }
    }
    
    private void updateArchiveBadge() {
        archiveBadge.setVisibility(document.isArchive() ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Collects whether any version is owned, in the shop, downloading or downloaded.
     */
    private void updateShopButton() {
        boolean includesPrivateVersion = false;
        boolean includesShopVersion = false;
        boolean includesDownloading = false;
        boolean includesDownloaded = false;
        
        for (Version version : versions) {
            includesPrivateVersion |= version.isOwner();
            includesShopVersion |= version.isShop();
            includesDownloading |= version.isDownloading();
            includesDownloaded |= version.isDownloaded();
        }
        
        boolean isShopDocument = false;
        
        // The document counts as having a read-right offer if any notification carries its id.
        for (ReadRightNotification notification : readRightNotifications) {
            if (notification.getDocumentId() == document.getDocumentId()) {
                isShopDocument = true;
                break;
            }
        }

        // Shown when the entry is for sale (a document reference to a shop document, or a version
        // reference with any shop version), it is single-version and unowned or has a read-right
        // offer, and nothing is downloading.
        if (((libraryItem.getReferenceType() == ReadingPosition.ReferenceType.DOCUMENT && document.isShop())
                || (libraryItem.getReferenceType() == ReadingPosition.ReferenceType.VERSION && includesShopVersion))
                && ((versions.size() <= 1 && !includesPrivateVersion) || isShopDocument)
                && !includesDownloading) {
            purchaseButton.setVisibility(View.VISIBLE);
            // The upgrade label is used once any version is downloaded. Example: one unowned
            // downloaded trial version of a shop document gives the upgrade label.
            purchaseButton.setText(includesDownloaded 
                    ? R.string.label_purchase_upgrade_for_readright 
                            : R.string.label_purchase_for_readright);
        } else {
            purchaseButton.setVisibility(View.GONE);
        }
    }
    
    private void updateOwnershipLabel() {
        boolean isDownloaded = false;

        for (Version version : versions) {
            isDownloaded |= version.isDownloaded();
        }

        // The label appears only once some version is downloaded; it also opens the delete dialog.
        if (isDownloaded) {
            ownershipLabel.setText(getOwnershipLabelRes());
            ownershipLabel.setVisibility(View.VISIBLE);
        } else {
            ownershipLabel.setVisibility(View.GONE);
        }
    }

    private void updateOnDeskButton() {
        Version version = getLatestDownloadedVersion();
        
        // Hidden when nothing is downloaded. When the version is on the desk the button is
        // selected and shows the remove label; otherwise it shows the add label.
        if (version == null) {
            onDeskButton.setVisibility(View.GONE);
        } else {
            onDeskButton.setVisibility(View.VISIBLE);
            
            if (version.isOnDesk()) {
                onDeskButton.setSelected(true);
                onDeskButton.setText(R.string.label_is_not_on_desk);
            } else {
                onDeskButton.setSelected(false);
                onDeskButton.setText(R.string.label_is_on_desk);
            }
        }
    }
    
    private void updateOwnedDownloadButton() {
        boolean hasOwnedVersion = false;
        boolean hasDownloadingVersion = false;
        boolean hasDownloadedVersion = false;
        
        for (Version version : versions) {
            hasOwnedVersion |= version.isOwner();
            hasDownloadingVersion |= version.isDownloading();
            hasDownloadedVersion |= version.isDownloaded();
        }
        
        // Since the list has at most one item and one of them is owned, this means exactly one
        // owned version that is neither downloaded nor downloading.
        int visibility = (versions.size() <= 1 && hasOwnedVersion) && !hasDownloadedVersion && !hasDownloadingVersion ?
                View.VISIBLE : View.GONE;
        ownedDownloadButton.setVisibility(visibility);
    }
    
    private void updateDownloadProgress() {
        boolean hasDownloadingVersion = false;
        boolean hasOwnedVersion = false;
        boolean hasTrialReading = false;
        boolean isNotRunning = false;
        int progressPercent = 0;

        for (Version version : versions) {
            hasOwnedVersion |= version.isOwner();
            hasTrialReading |= version.isTrialReading();
            hasDownloadingVersion |= version.isDownloading();
            // Set when any downloading version's cache-store state is NOT_RUNNING, which switches
            // the layout to the resume button.
            isNotRunning |= version.isDownloading() && (App.getCacheStore().getDownload(version.getVersionId()).getState() == EventData.State.NOT_RUNNING);
            
            if (version.isDownloading()) {
                float pageCount;
                
                // Unowned trial versions measure progress against the trial page count, all others
                // against the full page count.
                if (!version.isOwner() && version.isTrialReading()) {
                    pageCount = version.getPagesDownloaded() / (float) version.getTrialPageCount();
                } else {
                    pageCount = version.getPagesDownloaded() / (float) version.getPageCount();
                }

                // Example: 45 of 120 pages gives 0.375, so 37 percent. Because the list is sorted
                // by descending id, the last downloading version in the list supplies the value.
                progressPercent = (int) Math.floor(pageCount * 100);
            }
        }
        
        // Progress is shown only while downloading and either with a single version or when every
        // version is trial-only and none owned.
        if (hasDownloadingVersion && (versions.size() <= 1 || (!hasOwnedVersion && hasTrialReading))) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            // A 0 percent value is drawn as 2 so the bar is not empty at the start.
            downloadProgressBar.setProgress(progressPercent == 0 ? 2 : progressPercent);
            
            if (isNotRunning) {
                deleteDownloadButton.setVisibility(View.VISIBLE);
                downloadProgressText.setVisibility(View.GONE);
            } else {
                downloadProgressText.setText(getString(R.string.document_state_downloading, progressPercent));
                deleteDownloadButton.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.VISIBLE);
            }
        } else {
            downloadProgressLayout.setVisibility(View.GONE);
        }
    }
    
    private void hidePrintShopButton() {
        // Called on every refresh, so the print shop button never stays visible.
        printShopButton.setVisibility(View.GONE);
    }

    private void updateTrialButtons() {
        boolean hasTrialReading = false;
        boolean hasOwnedVersion = false;
        boolean hasDownloadingVersion = false;
        boolean hasDownloadedVersion = false;
        
        for (Version item : versions) {
            hasTrialReading |= item.isTrialReading();
            hasOwnedVersion |= item.isOwner();
            hasDownloadingVersion |= item.isDownloading();
            hasDownloadedVersion |= item.isDownloaded();
        }

        // The free download button needs a trial version with nothing owned, downloaded or
        // downloading.
        if (hasTrialReading && !hasOwnedVersion && !hasDownloadedVersion && !hasDownloadingVersion) {
            trialReadingButton.setVisibility(View.VISIBLE);
        } else {
            trialReadingButton.setVisibility(View.GONE);
        }

        // The reading-limit notice shows once such an unowned trial version has been downloaded.
        if (hasTrialReading && !hasOwnedVersion && hasDownloadedVersion) {
            downloadedTrialView.setVisibility(View.VISIBLE);
        } else {
            downloadedTrialView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Skips empty fields so the share text has no empty lines for them.
     */
    private void appendText(StringBuilder builder, TextView view) {
        if (!TextUtils.isEmpty(view.getText())) {
            builder.append(view.getText()).append('\n');
        }
    }
    
    private void loadDocument(ReadingPosition readingPosition) {
        // Both lookups take the same reading position; the returned list is sorted in place.
        document = App.getContentManager().getDocument(readingPosition);
        versions = App.getContentManager().getVersions(readingPosition);
        Collections.sort(versions, new VersionIdComparator());
    }
    
    /**
     * Starts the screen for the given position; the ReadingPosition travels as a parcelable extra.
     */
    public static void launch(ReadingPosition readingPosition, Context context) {
        Intent intent = new Intent(context, DocumentInfoActivity.class);
        intent.putExtra(EXTRA_LIBRARY_ITEM, readingPosition);
        context.startActivity(intent);
    }

    private void populateInfo(Version version) {
        // Always binds with the DOCUMENT reference type, whatever type the library item has.
        DocumentInfoBinder.bind(this, ReadingPosition.ReferenceType.DOCUMENT, document, version,
                titleView,
                subtitleView,
                authorView,
                publisherView,
                dateView,
                isbnView,
                yearView,
                pagesView,
                sizeView,
                formatView,
                languageView,
                priceView);
        
        // Rebuilt on each call. The first five fields form one group and the rest a second, with
        // an extra newline between them.
        infoBuilder = new StringBuilder();
        appendText(infoBuilder, titleView);
        appendText(infoBuilder, subtitleView);
        appendText(infoBuilder, authorView);
        appendText(infoBuilder, publisherView);
        appendText(infoBuilder, dateView);
        infoBuilder.append('\n');
        appendText(infoBuilder, isbnView);
        appendText(infoBuilder, yearView);
        appendText(infoBuilder, pagesView);
        appendText(infoBuilder, sizeView);
        appendText(infoBuilder, formatView);
        appendText(infoBuilder, languageView);
        appendText(infoBuilder, priceView);
    }
    
    /**
     * stopDownload runs on a new thread so the click handler returns at once.
     */
    private void stopDownloadInBackground(final long versionId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.getSdkCache().stopDownload(versionId);
            }
        }).start();
    }

    private void updateDescription(Version version) {
        String description = null;
        
        // Types 2, 3, 5 and 6 use the document description for single-cover or archived documents
        // and the version's otherwise; types 1 and 4 always use the document's. Other types leave
        // it null.
        switch (document.getDocumentType()) {
            case 2:
            case 3:
            case 5:
            case 6:
                if (document.isSingleCover() || document.isArchive()) {
                    description = document.getDescription();
                } else {
                    description = version.getDescription();
                }
                break;
            case 1:
            case 4:
                description = document.getDescription();
                break;
        }
        
        boolean isEmpty = TextUtils.isEmpty(description);
        // An empty or null description hides the whole description section.
        if (isEmpty) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }
        
        // Recreated on each call and left empty without a description, so the share text then has
        // only the info block.
        descriptionBuilder = new StringBuilder();
        
        if (!isEmpty) {
            descriptionBuilder.append(getString(R.string.label_description)).append('\n');
            descriptionBuilder.append(description).append('\n');
        }
    }

    @SuppressLint("DefaultLocale")
    protected void setupViews() {
        // The action bar title view may be missing from the custom layout, hence the null check.
        if (actionBarTitle != null) {
            actionBarTitle.setText(document.getTitleshort());
        }
        
        // Size the cover height from its width using a fixed aspect ratio
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the width is known after layout. Example: a 704 px wide cover gets a
                // 1000 px height.
                int height = (int) (coverImage.getWidth() / 0.704f);
                ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                layoutParams.height = height;
                coverImage.setLayoutParams(layoutParams);
            }
        });
        
        coverImage.setOnClickListener(openListener);
        loadCover();
        
        // Info, description and trial hint depend on a version and are skipped when the list is
        // empty.
        Version version = getPreferredVersion();
        
        if (version != null) {
            populateInfo(version);
            updateDescription(version);
            updateTrialHint();
        }
        
        setupSchedule();

        ownershipLabel.setOnClickListener(downloadMenuListener);
        shareButton.setOnClickListener(shareListener);
        printShopButton.setOnClickListener(printShopListener);
        onDeskButton.setOnClickListener(onDeskListener);
        trialReadingButton.setOnClickListener(trialDownloadListener);
        ownedDownloadButton.setOnClickListener(ownedDownloadListener);
        deleteDownloadButton.setOnClickListener(deleteDownloadListener);
        purchaseButton.setOnClickListener(purchaseListener);
        categoriesButton.setOnClickListener(categoriesListener);
        cancelDownloadButton.setOnClickListener(cancelDownloadListener);
        closeButton.setOnClickListener(closeListener);
        // Sets the initial activated state that categoriesFragmentListener later refreshes.
        categoriesButton.setActivated(App.getSdkCache().hasCategories(libraryItem.getPosition()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sync service gets the result first; only unhandled results reach the base class.
        if (!App.getSyncService().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_info);
        readerLauncher = new VersionSelectionManager(this);
        // Starts inactive; onStart calls resume and refresh on it.
        readerLauncher.setActive(false);
        readerLauncher.setOpenCallback(readerCallback);

        // The position must be present in the intent, since loadDocument and the listeners use it
        // directly.
        libraryItem = getIntent().getParcelableExtra(EXTRA_LIBRARY_ITEM);
        readRightNotifications = App.getSdkCache().getReadRightNotifications();

        loadDocument(libraryItem);
        findViews();
        setupViews();

        // Selection state is restored only after setupViews, and a categories fragment kept across
        // recreation gets its dismiss listener back.
        if (savedInstanceState != null) {
            readerLauncher.restoreState(savedInstanceState);

            DocumentCategoriesFragment fragment = (DocumentCategoriesFragment) getSupportFragmentManager().findFragmentByTag(DocumentCategoriesFragment.TAG);
            if (fragment != null) {
                fragment.setListener(categoriesFragmentListener);
            }
        }
    }

    @Override
    public void onScrollChanged() {
        // Any scroll of the outer view clears the schedule selection.
        clearScheduleSelection();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        readerLauncher.resume();
        readerLauncher.refresh();

        // The listener is off while stopped, so data is reloaded here and each state refreshed to
        // catch changes made in the meantime.
        App.getContentManager().addListener(documentChangeListener);
        loadDocument(libraryItem);
        updateOwnershipLabel();
        updateOnDeskButton();
        updateTrialButtons();
        updateOwnedDownloadButton();
        updateArchiveBadge();
        updateDownloadProgress();
        updateShopButton();
        hidePrintShopButton();
        // Reuses the adapter built in setupSchedule, which onCreate always runs before onStart.
        scheduleAdapter.setData(document, versions);
        scheduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        readerLauncher.pause();
        // Unregistering stops reloads while the screen is not visible.
        App.getContentManager().removeListener(documentChangeListener);
        super.onStop();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // findViews reads this custom view, so the layout must hold the close, share and title
        // views.
        getActionBarOrThrow().setCustomView(R.layout.actionbar_document_info);
    }
    
    protected void findViews() {
        // Close, share and title come from the action bar's custom view; every other view comes
        // from the activity layout.
        View customView = getActionBarOrThrow().getCustomView();        
        closeButton = customView.findViewById(R.id.ibtnClose);
        shareButton = customView.findViewById(R.id.ibtnShare);
        actionBarTitle = (TextView) customView.findViewById(R.id.tvDocumentTitle);
        
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        coverImage = (ImageView) findViewById(R.id.ivCover);

        downloadedTrialView = findViewById(R.id.tvLabelReadingLimit);
        
        archiveBadge = findViewById(R.id.ivArchiveBadge);
        ownershipLabel = (TextView) findViewById(R.id.tvIsBookOwner);

        downloadProgressLayout = findViewById(R.id.layoutProgress);
        downloadProgressText = (TextView) findViewById(R.id.tvProgressValue);
        downloadProgressBar = (ProgressBar) findViewById(R.id.pbDownloadProgress);
        cancelDownloadButton = findViewById(R.id.btnCancel);
        
        printShopButton = (TextView) findViewById(R.id.btnPrintShop);
        onDeskButton = (TextView) findViewById(R.id.btnOnDesk);
        purchaseButton = (TextView) findViewById(R.id.btnPurchase);
        categoriesButton = (TextView) findViewById(R.id.btnCategories);
        trialReadingButton = findViewById(R.id.btnDownloadFree);
        ownedDownloadButton = findViewById(R.id.btnDownload);
        deleteDownloadButton = findViewById(R.id.btnDelete);
        
        titleView = (TextView) findViewById(R.id.tvTitle);
        subtitleView = (TextView) findViewById(R.id.tvSubtitle);
        authorView = (TextView) findViewById(R.id.tvAuthor);
        publisherView = (TextView) findViewById(R.id.tvPublisher);
        dateView = (TextView) findViewById(R.id.tvDate);        
        isbnView = (TextView) findViewById(R.id.tvIsbn);
        yearView = (TextView) findViewById(R.id.tvYear);
        pagesView = (TextView) findViewById(R.id.tvPages);
        sizeView = (TextView) findViewById(R.id.tvSize);
        formatView = (TextView) findViewById(R.id.tvFormat);
        languageView = (TextView) findViewById(R.id.tvLanguage);
        priceView = (TextView) findViewById(R.id.tvPrice);
        trialHintView = findViewById(R.id.btnFreeReading);

        descriptionContainer = findViewById(R.id.layoutDescription);
        descriptionText = (TextView) findViewById(R.id.layoutResume);

        scheduleLabel = (TextView) findViewById(R.id.layoutSchedule);
        scheduleView = (ScheduleView) findViewById(R.id.lvSchedule);
    }
    
    // Sorts versions by descending version id
    private static class VersionIdComparator implements Comparator<Version> {
        @Override
        public int compare(Version lhs, Version rhs) {
            // Example: ids 3 and 9 give 9 - 3 = 6, a positive value, so 9 comes first.
            return (int) (rhs.getVersionId() - lhs.getVersionId());
        }
    }
}
