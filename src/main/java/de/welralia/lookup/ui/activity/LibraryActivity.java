/*
 * Shows the user's document library as a list or grid and turns each row action (buy, download,
 * resume, cancel, delete, trial, print shop, open, toggle) into calls on the app's library and
 * download services. onCreate first builds the selection, filter and dialog controllers, then
 * refreshSyncStatus binds the views, and then setupLibrary creates the adapter and attaches
 * listeners. onResume closes any document still open in the reader, registers four listeners and
 * refreshes everything; onPause removes the same four. The state these parts share is a "pending
 * document" held by the adapter. Many actions collapse it through processPendingDocument before
 * they do their own work.
 */
package de.welralia.lookup.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Pak;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.service.FcmRegistrationService;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.fragment.LibrarySortFragment;
import de.welralia.lookup.ui.fragment.NewsFragment;
import de.welralia.lookup.ui.fragment.PurchaseFragment;
import de.welralia.lookup.ui.fragment.SubscribeToAnnotationGroupDialog;
import de.welralia.lookup.ui.fragment.UserSettingsFragment;
import de.welralia.lookup.ui.fragment.libraryversions.LibraryVersionsFragment;
import de.welralia.lookup.ui.fragment.printshop.PrintShopDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AnnotationGroupListener;
import unnamed.ApiException;
import unnamed.CategoryContract;
import unnamed.CategoryFilterController;
import unnamed.ConnectionListenerAdapter;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.DocumentDialogController;
import unnamed.DocumentDialogs;
import unnamed.DownloadListenerAdapter;
import unnamed.DeepLinkHandler;
import unnamed.DownloadManager;
import unnamed.EventData;
import unnamed.ImageLoader;
import unnamed.LibraryListHelper;
import unnamed.NewsRepository;
import unnamed.PolicyDefaults;
import unnamed.PurchaseDialogs;
import unnamed.PurchaseFlow;
import unnamed.ReaderProvider2;
import unnamed.ReadingPosition;
import unnamed.ScrollListenerWrapper;
import unnamed.SocialLoginController;
import unnamed.StartupManager;
import unnamed.SyncStatus;
import unnamed.VersionSelectionManager;

public class LibraryActivity extends BaseActivity implements LibraryVersionsFragment.VersionActionListener,
        DocumentDialogs.Host {

    private static final String TAG = LibraryActivity.class.getSimpleName();
    private static final String CALLBACK_TAG = DownloadManager.Listener.class.getSimpleName();

    /**
     * Row callbacks handed to the adapter in setupLibrary. Each one looks up the document's
     * versions with App.getLibrary().getVersions and chooses which version id to act on.
     */
    private CategoryContract.DocumentActionListener documentActionListener =
            new CategoryContract.DocumentActionListener() {

                @Override
                public void onBuy(ReadingPosition document) {

                    // The purchase dialog is opened for the id returned by getLastHistory(), and
                    // any pending document is collapsed first.
                    long versionId = document.getLastHistory();
                    processPendingDocument();

                    PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(versionId);
                    showDialogFragment(purchaseFragment);
                }

                @Override
                public void onResumeDownload(ReadingPosition position) {

                    // Picks one version to resume. A version whose download event is IN_PROGRESS
                    // wins and stops the scan; otherwise the last downloading version that is
                    // neither NOT_RUNNING nor IN_PROGRESS is used. Stopped (NOT_RUNNING) versions
                    // are collected as a fallback.
                    List<Version> versionsOfDocument = App.getLibrary().getVersions(position);
                    List<Version> reqVersions = new ArrayList<>();
                    // -1 means no version has been chosen yet, and any other value counts as
                    // chosen. Example: versions A (downloading, NOT_RUNNING), B (downloading,
                    // another state) and C (downloading, IN_PROGRESS) are scanned in that order. A
                    // is collected, B sets the id, then C overwrites it and stops the loop, so
                    // only C is resumed and A is left alone.
                    long versionIdA = -1;
                    for (Version v : versionsOfDocument) {
                        if (v.isDownloading() && App.getTaskMonitor().getDownload(v.getVersionId())
                                .getState() == EventData.State.NOT_RUNNING) {
                            reqVersions.add(v);
                        } else if (v.isDownloading() && App.getTaskMonitor().getDownload(v.getVersionId())
                                .getState() == EventData.State.IN_PROGRESS) {
                            versionIdA = v.getVersionId();
                            break;
                        } else if (v.isDownloading()) {
                            versionIdA = v.getVersionId();
                        }
                    }
                    // A running download takes priority; stopped NOT_RUNNING downloads are resumed
                    // when no other downloading version was found.
                    if (versionIdA != -1) {
                        // startDownload runs resumeDownload on a new thread, so this call returns
                        // at once. The pending document is collapsed only in this branch.
                        startDownload(versionIdA);
                        processPendingDocument();
                    } else if (reqVersions.size() > 0) {
                        // Each stopped download is resumed on its own thread. This branch leaves
                        // the pending document untouched.
                        for (Version v : reqVersions) {
                            startDownload(v.getVersionId());
                        }
                    }
                }

                @Override
                public void onShowInfo(ReadingPosition document) {
                    // Opens the info screen directly and does not collapse the pending document.
                    DocumentInfoActivity.launch(document, LibraryActivity.this);
                }

                @Override
                public void onPrintShop(ReadingPosition document) {
                    processPendingDocument();
                    List<Version> versions = App.getLibrary().getVersions(document);
                    // Only print-shop versions are collected. More than one opens the version
                    // picker in print-shop mode, and the user's choice comes back through
                    // onPrintShopSelected. Exactly one opens PrintShopDialog directly. None does
                    // nothing beyond the collapse above.
                    List<Version> printShops = new ArrayList<>();
                    for (Version v : versions) {
                        if (v.isPrintShop()) {
                            printShops.add(v);
                        }
                    }

                    if (printShops.size() > 1) {
                        LibraryVersionsFragment fragment =
                                LibraryVersionsFragment.newPrintShopInstance(document);
                        showDialogFragment(fragment);
                    } else if (printShops.size() == 1) {
                        PrintShopDialog.show(printShops.get(0).getVersionId(), getSupportFragmentManager());
                    }
                }

                @Override
                public void onLoadTrial(ReadingPosition document) {
                    // Holds a version id despite its name. The loop keeps the highest id among
                    // versions that are not owned, allow trial reading and are not downloaded. For
                    // example, qualifying ids 3 and 7 give 7, and no match leaves -1.
                    long documentId = -1;
                    List<Version> versions = App.getLibrary().getVersions(document);
                    for (Version v : versions) {
                        if (!v.isOwner() && v.isTrialReading() && !v.isDownloaded() &&
                            v.getVersionId() > documentId) {
                            documentId = v.getVersionId();
                        }
                    }

                    Log.d(TAG, "mLoadTrialClickListener; versionIdToDownload == " + documentId);
                    // The test is >= 0, so a version id of 0 is still downloaded. The library is
                    // told that the version changed right after the download starts.
                    if (documentId >= 0) {
                        App.getDownloads().startDownload(documentId);
                        App.getLibrary().onVersionChanged(documentId);
                        processPendingDocument();
                    }
                }

                @Override
                public void onShowVersions(ReadingPosition document) {

                    processPendingDocument();

                    LibraryVersionsFragment fragment =
                            LibraryVersionsFragment.newInstance(document);
                    showDialogFragment(fragment);
                }

                @Override
                public void onCancelDownload(ReadingPosition position) {
                    List<Version> versions = App.getLibrary().getVersions(position);
                    List<Version> versionsToCancel = new ArrayList<>();
                    // Only downloads whose event is not NOT_RUNNING are cancelled; inserting at
                    // index 0 reverses the order, so the last matching version is cancelled first.
                    for (Version version : versions) {
                        if (version.isDownloading() && App.getTaskMonitor().getDownload(version.getVersionId())
                                .getState() != EventData.State.NOT_RUNNING) {
                            versionsToCancel.add(0, version);
                        }
                    }

                    // The pending document is collapsed only when at least one download was
                    // actually cancelled.
                    if (versionsToCancel.size() > 0) {
                        for (Version versionToCancel : versionsToCancel) {
                            // For each version, the download is stopped first and then the library
                            // is notified about that same id.
                            App.getDownloads().stopDownload(versionToCancel.getVersionId());
                            App.getLibrary().onVersionChanged(versionToCancel.getVersionId());
                        }

                        processPendingDocument();
                    }
                }

                @Override
                public void onToggleActive(ReadingPosition document) {

                    // Picks the downloaded version with the highest id. Its place on the desk is
                    // then flipped according to whether the selection manager reports it as
                    // active.
                    long versionId = -1;
                    List<Version> versions =
                            App.getLibrary().getVersions(document);
                    for (Version v : versions) {
                        if (v.isDownloaded() && v.getVersionId() > versionId) {
                            versionId = v.getVersionId();
                        }
                    }

                    if (selectionManager.isActive(versionId)) {
                        App.getDownloads().removeFromDesk(versionId);
                    } else {
                        App.getDownloads().addToDesk(versionId);
                    }
                    processPendingDocument();
                }

                @Override
                public void onDeleteDownload(final ReadingPosition document) {
                    final List<Version> documentVersions =
                            App.getLibrary().getVersions(document);
                    // ORs isDownloading over every version. Deletion is offered only when no
                    // version is downloading; otherwise the tap does nothing at all.
                    boolean hasDownloading = false;
                    for (Version v : documentVersions) {
                        hasDownloading = hasDownloading || v.isDownloading();
                    }

                    if (!hasDownloading) {
                        DialogBuilder builder = new DialogBuilder(LibraryActivity.this);
                        builder.setTitleRes(R.string.library_delete_downloads_title);
                        builder.setMessageRes(R.string.library_delete_downloads_message);
                        // The negative button, labelled "yes", performs the deletion. The positive
                        // button, labelled "no", has a null listener and only dismisses the
                        // dialog.
                        builder.setNegativeButton(R.string.yes, R.drawable.ic_dialog_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the version list captured when the dialog was built. Each
                                // downloaded version is taken off the desk, then its download is
                                // removed, then the library is notified.
                                for (Version toDelete : documentVersions) {
                                    if (toDelete.isDownloaded()) {
                                        App.getDownloads().removeFromDesk(toDelete.getVersionId());
                                        App.getDownloads().removeDownload(toDelete.getVersionId());
                                        App.getLibrary().onVersionChanged(toDelete.getVersionId());
                                    }
                                }
                            }
                        });
                        builder.setPositiveButton(R.string.no, R.drawable.ic_dialog_no, null);
                        builder.create().show();

                        // Runs right after the dialog is shown, without waiting for the user's
                        // answer.
                        processPendingDocument();
                    }
                }

                @Override
                public void onToggle(ReadingPosition position) {
                    // Tapping the document that is already pending only collapses it. Tapping
                    // another document that has a downloaded version and no downloading one
                    // collapses the old one and marks this one pending. Documents without
                    // downloads, or still downloading, are ignored.
                    ReadingPosition pending = libraryAdapter.getPendingDocument();
                    boolean isDownloaded = false;
                    boolean docIsDownloading = false;
                    for (Version version : App.getLibrary().getVersions(position)) {
                        // Both flags accumulate over all versions, so a single downloaded version
                        // is enough to set isDownloaded.
                        isDownloaded |= version.isDownloaded();
                        docIsDownloading |= version.isDownloading();
                    }

                    if (pending != null && pending.equals(position)) {
                        processPendingDocument();
                    } else if (isDownloaded && !docIsDownloading) {
                        processPendingDocument();
                        libraryAdapter.setPendingDocument(position);

                        openDocument(position);
                    }
                }

                @Override
                public void onOpen(ReadingPosition document) {
                    // If a downloaded version is found, it is put on the desk, the selection is
                    // cleared and the reader starts with its id. Otherwise the info screen opens.
                    Version v = App.getLibrary().findDownloadedVersion(document, true);
                    if (v != null) {
                        App.getDownloads().addToDesk(v.getVersionId());
                        selectionManager.clear();
                        ReaderActivity.start(v.getVersionId(), LibraryActivity.this);
                    } else {
                        DocumentInfoActivity.launch(document, LibraryActivity.this);
                    }
                }

                @Override
                public void onDownload(ReadingPosition document) {
                    // Keeps the highest id among owned versions that are not downloaded yet. If
                    // none qualifies it stays -1 and nothing happens.
                    long documentId = -1;
                    List<Version> versions = App.getLibrary().getVersions(document);
                    for (Version v : versions) {
                        if (v.isOwner() && !v.isDownloaded() && v.getVersionId() > documentId) {
                            documentId = v.getVersionId();
                        }
                    }

                    if (documentId >= 0) {
                        App.getDownloads().startDownload(documentId);
                        App.getLibrary().onVersionChanged(documentId);
                        processPendingDocument();
                    }
                }

            };

    // Closes the pending document as soon as the list is dragged or flung
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Reacting only to these two states means a scroll coming to rest, which is the IDLE
            // state, leaves the pending document alone.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING
                    || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                processPendingDocument();
            }
        }

    };

    /**
     * Registered in onResume and removed in onPause, so these callbacks only reach the activity
     * while it is resumed.
     */
    private ConnectionListenerAdapter connectionListener = new ConnectionListenerAdapter() {

        @Override
        public void onBusyChanged(boolean inProgress) {
            // When account work stops being busy, a sync is started, unless annotations are
            // already being synced.
            if (!inProgress &&
                    App.getTaskMonitor().getSyncStatus().getState() != SyncStatus.SyncState.ANNOTATIONS_SYNCING) {
                App.getAccounts().startSync();
            }
        }

        @Override
        public void onReadRights(boolean success) {
            // Success and failure both end in checkLoginState. The outcome of the read-rights
            // request only changes what is logged.
            Log.d(TAG, "rabrs has read rights: " + success);
            checkLoginState();
        }

        @Override
        public void onReadRightsFailed(ApiException e) {
            Log.e(TAG, "rabrs read rights request failed", e);
            checkLoginState();
        }
    };

    /**
     * Annotation-group callbacks, registered and removed alongside connectionListener. Each UI
     * action is posted with runOnUiThread.
     */
    private AnnotationGroupListener pakListener = new AnnotationGroupListener() {

        @Override
        public void onError(String message) {

            runOnUiThread(() -> {

                DialogBuilder builder = DialogHelper.createDialog(
                        LibraryActivity.this, message, -1);
                builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
                builder.create().show();

                // After the error dialog is shown, the login is completed or a sync is started
                // through refreshLogin.
                refreshLogin();
            });
        }

        @Override
        public void onPurchaseRequired(String documentName) {
            runOnUiThread(() -> {
                final String message = getString(R.string.purchase_required_message, documentName);
                PurchaseDialogs.showAlertWithText(LibraryActivity.this, message);
            });
        }

        @Override
        public void onSubscriptionOffer(String message, String confirmation, String confirmationCode) {

            runOnUiThread(() ->
                    SubscribeToAnnotationGroupDialog.show(message, confirmation, confirmationCode,
                            getSupportFragmentManager()));
        }

        @Override
        public boolean isSubscriptionDialogShown() {
            // Lets the caller check whether a subscription dialog is already in the fragment
            // manager before it offers another.
            return SubscribeToAnnotationGroupDialog.isShown(getSupportFragmentManager());
        }
    };

    private CategoryFilterController.SelectionListener selectionCallback =
            new CategoryFilterController.SelectionListener() {
        @Override
        public void onSelectionChanged(List<Long> groupsIds) {
            // Any change to the chosen filter groups makes the adapter reload its contents.
            libraryAdapter.refresh();
        }

    };

    /**
     * View fields are assigned in refreshSyncStatus and are null until onCreate has called it.
     */
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private SwipeRefreshLayout swipeRefresh;
    private View developerButton;
    private View loginContainer;
    private View accountsButton;
    private View settingsButton;
    private View sortButton;
    private View pakInfoContainer;
    private View newsButton;
    private RadioButton listButton;
    private RadioButton gridButton;
    private View filterButton;
    private TextView pakCountText;

    /**
     * Created in setupLibrary. Every row and search callback dereferences it, so they depend on
     * onCreate having run.
     */
    private CategoryContract libraryAdapter;

    private VersionSelectionManager selectionManager;
    private CategoryFilterController listSelector;
    private DocumentDialogController dialogHelper;

    private DeepLinkHandler intentHandler;

    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Forces a catalog update and stops the spinner at once instead of waiting for
                    // the work. It then refreshes the library, the login and the downloads.
                    // onLibrarySynced stops the spinner again when the sync completes.
                    App.getCatalog().update(true);
                    swipeRefresh.setRefreshing(false);
                    App.getLibrary().refreshLibrary(true);
                    refreshLogin();
                    syncDownloads();
                }

            };

    private View.OnClickListener developerClickListener = view -> {
        Intent intent = new Intent(this, DeveloperSettingsActivity.class);
        startActivity(intent);
    };

    private View.OnClickListener settingsClickListener = view -> {
        UserSettingsFragment fragment = new UserSettingsFragment();
        showDialogFragment(fragment);
    };

    private View.OnClickListener accountsClickListener = view -> {
        startActivity(new Intent(LibraryActivity.this, AccountsActivity.class));
    };

    private TextView.OnEditorActionListener searchActionListener =
            new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    // Only the search action applies the raw, untrimmed text and hides the
                    // keyboard. Returning false leaves the event to the default editor handling as
                    // well.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String search = LibraryActivity.this.searchEditText.getText().toString();
                        libraryAdapter.setFilter(search);
                        DeviceUtils.hideKeyboard(LibraryActivity.this, v);
                    }

                    return false;
                }

            };

    private TextWatcher searchTextWatcher = new DeviceUtils.TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed on every edit, so "  atlas " filters as "atlas". An empty field
            // sets an empty filter.
            String query = editable.toString().trim();
            libraryAdapter.setFilter(query);
        }

    };

    private View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The dismiss listener sorts the library when the sort dialog closes. onCreate
            // re-attaches it with restoreListener after the activity is recreated.
            LibrarySortFragment.newInstance(sortProvider)
                    .show(getSupportFragmentManager(), LibrarySortFragment.TAG);
        }

    };

    private View.OnClickListener newsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // If news is not accessible, an info dialog is shown instead of the news list.
            if (!App.getNews().isNewsAccessible()) {
                DialogBuilder builder = new DialogBuilder(LibraryActivity.this);
                builder.setTitleRes(R.string.info_title);
                builder.setMessageRes(R.string.library_news_need_pak);
                builder.setNegativeButton(R.string.ok, R.drawable.ic_dialog_yes, null);
                builder.create().show();
            } else {
                // Passes no extras, unlike the launch in onCreate, which hands over the starting
                // intent's extras.
                NewsFragment.newInstance(null, newsProvider)
                        .show(getSupportFragmentManager(), NewsFragment.TAG);
            }
        }
    };

    private LibrarySortFragment.DismissListener sortProvider = () -> {
        App.getLibrary().sort();
    };
    private NewsFragment.DismissListener newsProvider = () -> {
        // Closing the news dialog refreshes the unread badge.
        updatePakInfo();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(PurchaseFlow.TAG, "Activity onActivityResult: " + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only to a PurchaseFragment that is currently shown under the
        // shared dialog tag. Any other fragment under that tag does not receive it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
        if (fragment instanceof PurchaseFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean showsSyncBanner() {
        return true;
    }

    @SuppressLint("InflateParams")
    protected void refreshSyncStatus() {
        // Only binds view fields. The action-bar views come from the custom view installed in
        // setupActionBar, and the rest come from the content layout. This must run after
        // setContentView and before setupLibrary, which uses these fields.
        View actionBar = getActionBarOrThrow().getCustomView();

        developerButton = actionBar.findViewById(R.id.ab_library_developer);
        gridButton = (RadioButton) actionBar.findViewById(R.id.library_mode_grid);
        listButton = (RadioButton) actionBar.findViewById(R.id.library_mode_list);
        settingsButton = actionBar.findViewById(R.id.ab_library_settings);
        accountsButton = actionBar.findViewById(R.id.ab_library_accounts);
        loginContainer = actionBar.findViewById(R.id.ab_library_login);
        pakInfoContainer = actionBar.findViewById(R.id.ab_library_pak_info);
        newsButton = actionBar.findViewById(R.id.ab_library_news);
        pakCountText = (TextView) actionBar.findViewById(R.id.ab_library_pak_count);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.library_swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.library_recycler);
        searchEditText = (EditText) findViewById(R.id.library_search);
        sortButton = findViewById(R.id.library_sort);
        filterButton = findViewById(R.id.library_filter);
    }

    @Override
    public void onVersionSelected(long versionId) {
        // A version picked in the versions dialog opens the purchase dialog for that version,
        // replacing the dialog currently shown.
        PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(versionId);
        showDialogFragment(purchaseFragment);
    }


    protected void setupLibrary(Bundle savedInstanceState) {

        // LIST is used only when the device type string equals "Android Phone"; every other value
        // gets GRID.
        CategoryContract.ViewMode viewMode = App.getDeviceType().equals("Android Phone") ?
                CategoryContract.ViewMode.LIST : CategoryContract.ViewMode.GRID;
        // listSelector must already exist, which onCreate ensures. The saved state lets the
        // adapter restore whatever it wrote in onSaveInstanceState. Dates are shown as dd.MM.yy
        // with the US locale.
        libraryAdapter = new CategoryContract(this,
                documentActionListener, App.getLibrary(),
                new SimpleDateFormat("dd.MM.yy", Locale.US), listSelector,
                savedInstanceState, viewMode, false);

        final int columnWidth = getResources().getDimensionPixelSize(R.dimen.library_grid_column_width);
        int screenWidth = DeviceUtils.getScreenWidth(this);
        // Integer division. For example, a 1080 px wide screen with 300 px columns gives 3
        // columns, and the leftover 180 px is not used for a fourth.
        final int columns = screenWidth / columnWidth;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int i) {
                // Items the adapter marks as full span take all the columns, for example 3 of 3.
                // Every other item takes one.
                return LibraryActivity.this.libraryAdapter.isFullSpan(i) ? columns : 1;
            }
        });

        recyclerView.addItemDecoration(new LibraryListHelper(recyclerView, libraryAdapter));
        SimpleItemAnimator itemAnimator = ((SimpleItemAnimator) recyclerView.getItemAnimator());
        if (itemAnimator != null) {
            // With change animations off, rows that receive change notifications are redrawn in
            // place without the default cross-fade.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(libraryAdapter);
        // Both flags are true only when fewer than four processors are reported. For example, 2
        // cores give true/true and 8 cores give false/false. scrollListener is wrapped so it still
        // receives the events.
        recyclerView.addOnScrollListener(new ScrollListenerWrapper(ImageLoader.getInstance(),
                Runtime.getRuntime().availableProcessors() < 4,
                Runtime.getRuntime().availableProcessors() < 4, scrollListener));

        swipeRefresh.setOnRefreshListener(refreshListener);
        searchEditText.setOnEditorActionListener(searchActionListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
        developerButton.setOnClickListener(developerClickListener);
        settingsButton.setOnClickListener(settingsClickListener);
        accountsButton.setOnClickListener(accountsClickListener);
        RadioButton grid = gridButton;
        // The radio buttons may be missing from the action-bar layout, so they get a listener only
        // if they were found.
        if (grid != null) grid.setOnClickListener(viewModeListener);
        RadioButton list = listButton;
        if (list != null) list.setOnClickListener(viewModeListener);

        // The developer button gets a listener but is always hidden here.
        developerButton.setVisibility(View.GONE);
        sortButton.setOnClickListener(sortClickListener);
        newsButton.setOnClickListener(newsClickListener);
        filterButton.setOnClickListener(v -> dialogHelper.showFilterDialog(getSupportFragmentManager(), false, null));
    }


    @Override
    public void onVersionChanged(Document document, Version version) {
        super.onVersionChanged(document, version);
        // After the base handling, the adapter is told about the changed version.
        openVersion(document, version);
    }

    @Override
    public void onVersionFailed(Document document, Version version, ApiException error) {
        super.onVersionFailed(document, version, error);
        DialogBuilder builder;
        // When online, ignorable errors show nothing and other errors use the library message.
        // When offline, the offline message is always shown, whether or not the error is
        // ignorable.
        if (App.isOnline()) {
            if (DialogHelper.isIgnorable(error)) {
                return;
            }

            builder = DialogHelper.createDialog(
                    LibraryActivity.this, error, R.string.library_error_message);
        } else {
            builder = DialogHelper.createDialog(
                    LibraryActivity.this, error, R.string.offline_error_message);
        }

        builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    @Override
    public void onPakFailed(Pak pak, String error) {
        super.onPakFailed(pak, error);
    }

    @Override
    public void onPakAdded(Pak pak, boolean initial) {
        super.onPakAdded(pak, initial);
        updatePakInfo();
    }

    @Override
    public void onExpiryNotice(String name, String expiresDate) {
        super.onExpiryNotice(name, expiresDate);
    }

    @Override
    public void onLoginFinished(ApiException error, ReaderLoginDTO loginData) {
        // Each login and logout outcome updates the account text and the login indicator.
        super.onLoginFinished(error, loginData);
        updateLoginText();
    }

    @Override
    public void onLogoutFinished(boolean logout) {
        super.onLogoutFinished(logout);
        updateLoginText();
    }

    @Override
    public void onPrintShopSelected(long versionId) {
        PrintShopDialog.show(versionId, getSupportFragmentManager());
    }

    @Override
    public void onPakRemoved(Pak pak, boolean initial) {
        super.onPakRemoved(pak, initial);
        updatePakInfo();
    }

    @Override
    public void onPaksLoaded(List<Pak> pakList) {
        super.onPaksLoaded(pakList);
        updatePakInfo();
    }

    @Override
    public void onLoginStarted() {
        super.onLoginStarted();
        updateLoginText();
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        updateLoginText();
    }

    @Override
    public void onLogoutFailed(ApiException error) {
        super.onLogoutFailed(error);
        updateLoginText();
    }

    @Override
    public DocumentDialogs getDocumentDialogs() {
        return dialogHelper;
    }

    @Override
    public void onLibrarySynced() {
        super.onLibrarySynced();
        // Stops the spinner started by a swipe refresh and reloads the selection, the categories
        // and the list.
        swipeRefresh.setRefreshing(false);
        refreshAll();

        // FCM registration is attempted on every library sync until the sending status is set,
        // while notifications are enabled.
        if (Preferences.isNotificationsEnabled() && !Preferences.isFcmSendingStatus()) {
            FcmRegistrationService.startRegistration(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout comes first, then the controllers and the views, and then
        // setupLibrary, which needs both listSelector and the bound views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_library);

        selectionManager = new VersionSelectionManager(this);
        listSelector = new CategoryFilterController(this);
        listSelector.setSelectionListener(selectionCallback);
        selectionManager.setActive(false);
        selectionManager.setOpenCallback(readCallback);
        dialogHelper = new DocumentDialogController(this);
        refreshSyncStatus();
        setupLibrary(savedInstanceState);

        // Only after recreation. The filter and selection states are restored, and the dismiss
        // listeners are re-attached to sort and news dialogs that survived.
        if (savedInstanceState != null) {
            listSelector.restoreState(savedInstanceState);
            selectionManager.restoreState(savedInstanceState);
            LibrarySortFragment.restoreListener(sortProvider, getSupportFragmentManager());
            NewsFragment.restoreListener(newsProvider, getSupportFragmentManager());
        }

        App.getAppUpdater().check();
        intentHandler = new DeepLinkHandler(this);

        // Only on a fresh start: any pending invite is cleared, the launch intent is handled, news
        // opens if the intent carries a news id, and startup work begins.
        if (savedInstanceState == null) {
            App.getAnnotationGroups().clearPendingInvite();
            intentHandler.handleIntent(getIntent());

            if (getIntent() != null && NewsFragment.hasNewsId(getIntent().getExtras())) {
                NewsFragment.newInstance(getIntent().getExtras(), newsProvider)
                        .show(getSupportFragmentManager(), NewsFragment.TAG);
            }

            StartupManager.getInstance().start();
        }

        // Push registration likewise runs only on a fresh start, and only while notifications are
        // enabled.
        if (Preferences.isNotificationsEnabled() && savedInstanceState == null) {
            App.getPushManager().register(App.getPushToken());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Any pending invite and its subscription dialog are discarded before the new intent is
        // handled.
        if (App.getAnnotationGroups().hasPendingInvite()) {
            App.getAnnotationGroups().clearPendingInvite();
            SubscribeToAnnotationGroupDialog.dismissIfShown(getSupportFragmentManager());
        }

        intentHandler.handleIntent(intent);
    }

    @Override
    public void onPause() {

        // Removes exactly the four listeners that onResume adds, after pausing the selection
        // manager.
        selectionManager.pause();
        App.getDownloads().removeListener(downloadServiceListener);
        App.getNews().removeCallback(privacyPakListener);
        App.getAccounts().removeListener(connectionListener);
        App.getAnnotationGroups().removeListener(pakListener);

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        selectionManager.resume();
        // On every return to the library, any document left open in the reader is closed and the
        // reader is reset.
        if (App.getReader().getOpenDocument() != null) {
            App.getReader().getOpenDocument().close();
        }
        App.getReader().reset();
        // The download and news listeners are added before the refresh, while the account and
        // annotation listeners are added last.
        App.getDownloads().addListener(downloadServiceListener);
        App.getNews().addCallback(privacyPakListener);
        refreshAll();
        updateLoginText();
        updatePakInfo();
        handleSyncState();
        syncDownloads();

        NewsRepository privacyPakUpdater = App.getNews();

        // The privacy update is shown only when the news repository reports that this activity
        // needs it.
        if (privacyPakUpdater.needsPrivacyUpdate(this)) {
            privacyPakUpdater.showPrivacyUpdate(this);
        }

        App.getAccounts().addListener(connectionListener);
        App.getAnnotationGroups().addListener(pakListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the state that onCreate and the adapter constructor read back, before the base
        // class saves its own.
        listSelector.saveState(outState);
        libraryAdapter.saveState(outState);
        selectionManager.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupActionBar() {

        super.setupActionBar();

        // refreshSyncStatus looks up the library buttons inside this custom view.
        getActionBarOrThrow().setCustomView(R.layout.view_actionbar_library);
    }

    @Override
    protected boolean showsSyncHint() {

        return true;
    }

    /**
     * A pending login is completed first. Otherwise a sync starts, unless annotations are already
     * syncing.
     */
    private void refreshLogin() {
        if (App.getAccounts().hasPendingLogin()) {
            App.getAccounts().completeLogin();
        } else if (App.getTaskMonitor().getSyncStatus().getState() !=
                SyncStatus.SyncState.ANNOTATIONS_SYNCING) {
            App.getAccounts().startSync();
        }
    }

    /**
     * When sync is disabled, this goes straight to refreshing the library and the login.
     */
    private void checkLoginState() {
        if (Preferences.isSyncEnabled()) {
            String username = App.getAccounts().getUserName();
            SocialLoginController.LoginRequest reason = App.getLoginController().findRequestByLogin(
                    SocialLoginController.LoginRequest.RequestType.LOGOUT,
                    SocialLoginController.LoginRequest.Destination.READER, username);

            final boolean notAskedForSync = !Preferences.isPakReaderBindAsked();
            final boolean userKnown = !TextUtils.isEmpty(username);
            // Example: the user has not been asked yet, a user name exists and there is no logout
            // request for it, so the bind question is shown and this method returns without
            // refreshing. Continue binds the reader without setting the asked flag here. Asked
            // before gives the normal refresh. Not asked but with a logout request returns with no
            // refresh. Not asked with no user name sets the flag and refreshes.
            if (notAskedForSync && userKnown && reason == null) {
                DialogBuilder builder = new DialogBuilder(this);
                builder.setTitleRes(R.string.confirm_title);
                builder.setMessage(getString(R.string.library_pak_bind_question, username));
                builder.setNegativeButton(R.string.cancel, R.drawable.ic_dialog_no, v -> {
                    // Declining sets the asked flag and then refreshes, as the normal path does.
                    Preferences.setPakReaderBindAsked(true);
                    App.getLibrary().refresh();
                    refreshLogin();
                });
                builder.setPositiveButton(R.string.continue_label, R.drawable.ic_dialog_yes, v -> {
                    App.getLoginController().bindReader();
                });
                builder.create().show();
                return;
            } else if (notAskedForSync && !userKnown) {
                Preferences.setPakReaderBindAsked(true);
            } else if (notAskedForSync) {
                return;
            }
        }

        App.getLibrary().refresh();
        refreshLogin();
    }

    private void processPendingDocument() {
        // Does nothing when no document is pending. Otherwise the pending mark is cleared before
        // the adapter is notified for that position.
        ReadingPosition position = libraryAdapter.getPendingDocument();
        if (position != null) {
            libraryAdapter.setPendingDocument(null);
            openDocument(position);
        }
    }

    private void syncDownloads() {
        App.getDownloads().sync();
    }

    private void handleSyncState() {
        // With the NONE scope or no user name, the login state is checked directly. Otherwise read
        // rights are requested, and the reply reaches checkLoginState through connectionListener
        // in both the success and the failure case.
        if (PolicyDefaults.DEFAULT_SCOPE == ReaderProvider2.NONE ||
                TextUtils.isEmpty(App.getAccounts().getUserName())) {
            checkLoginState();
        } else {
            App.getLoginController().requestReadRights();
        }
    }

    private void refreshAll() {
        // Refreshes the selection, reloads the categories and then reloads the list.
        selectionManager.refresh();
        listSelector.reloadCategories();
        libraryAdapter.refresh();
    }

    private void updateLoginText() {
        View target = loginContainer;
        // The login indicator is visible only while a user name exists. The account button text
        // changes only when that view is a TextView.
        if (!TextUtils.isEmpty(App.getAccounts().getUserName())) {
            if (accountsButton instanceof TextView) ((TextView) accountsButton)
                    .setText(R.string.library_account_logged_in);
            target.setVisibility(View.VISIBLE);
        } else {
            if (accountsButton instanceof TextView) ((TextView) accountsButton)
                    .setText(R.string.library_account_logged_out);
            target.setVisibility(View.GONE);
        }
    }

    private void updatePakInfo() {
        // PAK_REQUIRED_FOR_ACCESS shows the unread count only when news is accessible and unread >
        // 0. OPEN and PAK_REQUIRED_FOR_READ show it whenever unread > 0, for example 3 shows "3"
        // and 0 hides it. RESTRICTED hides the whole area and disables the news button.
        switch (PolicyDefaults.DEFAULT_ACCESS) {
            case PAK_REQUIRED_FOR_ACCESS:
                boolean havePak = App.getNews().isNewsAccessible();
                pakInfoContainer.setVisibility(View.VISIBLE);
                newsButton.setEnabled(true);
                int newsCount = 0;
                if (havePak) {
                    newsCount = App.getNews().getNewsSource().getUnreadCount();
                    if (newsCount > 0) {
                        pakCountText.setText(String.valueOf(newsCount));
                        pakCountText.setVisibility(View.VISIBLE);
                    } else {
                        pakCountText.setText(null);
                        pakCountText.setVisibility(View.GONE);
                    }
                } else {
                    pakCountText.setText(null);
                    pakCountText.setVisibility(View.GONE);
                }

                break;
            case OPEN:
            case PAK_REQUIRED_FOR_READ:
                int unreadCount = App.getNews().getNewsSource().getUnreadCount();
                pakInfoContainer.setVisibility(View.VISIBLE);
                newsButton.setEnabled(true);
                pakCountText.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                pakCountText.setText(String.valueOf(unreadCount));

                break;
            case RESTRICTED:
                pakInfoContainer.setVisibility(View.GONE);
                newsButton.setEnabled(false);
                break;
        }
    }

    /**
     * Every dialog shares one tag. Any earlier dialog is removed in the same transaction, and the
     * transaction is put on the back stack. show commits the transaction under that tag, which
     * onActivityResult looks up.
     */
    private void showDialogFragment(DialogFragment dialogFragment) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        Fragment prev = fManager.findFragmentByTag("DIALOG_FRAGMENT_TAG");
        if (prev != null) {
            fTransaction.remove(prev);
        }

        fTransaction.addToBackStack(null);
        dialogFragment.show(fTransaction,
                "DIALOG_FRAGMENT_TAG");
    }

    private void openDocument(ReadingPosition position) {
        // Only notifies the adapter for that position and opens nothing itself.
        libraryAdapter.notifyDocumentChanged(position);
    }

    private void openVersion(Document document, Version version) {
        libraryAdapter.notifyVersionChanged(document, version);
    }

    private NewsRepository.NewsCallback privacyPakListener =
            (updatedOptions, containsDeletedOnes) -> {
                // Refreshes the badge on the UI thread whenever the news repository calls back,
                // then returns false.
                runOnUiThread(this::updatePakInfo);
                return false;
            };

    private View.OnClickListener viewModeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Only the list and grid buttons switch the adapter's view mode; any other view id is
            // ignored.
            switch (view.getId()) {
                case R.id.library_mode_list:
                    libraryAdapter.setViewMode(CategoryContract.ViewMode.LIST);
                    break;
                case R.id.library_mode_grid:
                    libraryAdapter.setViewMode(CategoryContract.ViewMode.GRID);
                    break;
            }
        }

    };

    private void startDownload(final long versionId) {
        // Each call starts its own thread to resume one version.
        new Thread(() -> App.getDownloads().resumeDownload(versionId)).start();
    }

    /**
     * The selection manager opens a version by starting the reader with that version's id.
     */
    private VersionSelectionManager.OpenCallback readCallback = version ->
            ReaderActivity.start(version.getVersionId(), LibraryActivity.this);

    private DownloadManager.Listener downloadServiceListener = new DownloadListenerAdapter() {

        @Override
        public void onAuthorizationRequired() {
            // When the download service needs authorization, the login and read-rights check runs
            // again.
            handleSyncState();
        }

    };

}
