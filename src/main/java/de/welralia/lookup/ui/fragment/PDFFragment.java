/*
 * Displays one page of a PDF version inside a reader activity and keeps that page's annotations,
 * bookmark button, graphic annotation layers and search highlights in step with the host. The
 * version id and page index arrive as arguments from newInstance and are read in onCreate. On
 * resume, a PageDataLoader task reads the page from the page store in the background. It can hand
 * the raw page over first so it renders early, and then hands it over again once its words are
 * parsed, which annotations and highlights need. Between onResume and onPause the fragment listens
 * for local broadcasts that trigger redraws, deselection and layer updates. The time between
 * becoming visible and pausing or turning invisible is logged as reading time.
 */
package de.welralia.lookup.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.VersionInfo;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.base.BaseFragment;
import de.welralia.lookup.ui.view.BookmarkView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;
import de.welralia.lookup.ui.view.PdfView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnnotationItem2;
import unnamed.AnnotationNotifier;
import unnamed.AnnotationStore;
import unnamed.DeviceUtils;
import unnamed.GaAnnotationController;
import unnamed.LocalBroadcaster;
import unnamed.PdfAnnotationController;
import unnamed.SearchController;
import unnamed.SearchNavigationController;
import unnamed.SearchResult;
import unnamed.TextRange;
import unnamed.VersionedItem;

/**
 * Fragment for rendering PDF pages
 *
 */
public class PDFFragment extends BaseFragment implements PdfView.DataProvider, BookmarkDialogFragment.NoteDialogListener,
        AnnotationNotifier.Listener {
    /**
     * Used as the log tag and also as the fragment tag of the bookmark dialog.
     */
    private static String logTag = PDFFragment.class.getSimpleName();

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_VERSION_ID = "EXTRA_VERSION_ID";

    private static final String EXTRA_PAGE_NUMBER = "EXTRA_PAGE_NUMBER";

    /**
     * Host callbacks are set in onAttach by casting the context and cleared in onDetach. Each one
     * stays null if the host does not implement that interface.
     */
    private LinkSelectionListener linkSelectionListener;
    private ReaderStateProvider readerStateProvider;
    private VersionedItem versionInfoProvider;
    private PageDataListener pageDataListener;

    private PdfGaLayersManagerView gaLayersView;
    private PdfView pdfView;
    private BookmarkView bookmarkView;

    /**
     * Created in onActivityCreated and released in onDestroyView. Most lifecycle and callback
     * methods use it without a null check, so they need that window.
     */
    private PdfAnnotationController annotationController;

    /**
     * 0-based index. Search results and statistics use pageNumber + 1.
     */
    private int pageNumber;
    /**
     * Stays -1 if the arguments lack a version id.
     */
    private long versionId = -1L;
    /**
     * A value of 0 means no reading session is running. onResume, onPause and setUserVisibleHint
     * test against 0.
     */
    private long pageStartTime;
    /**
     * Set by loadPageData and cleared in onPageLoaded. prefetch starts no second load while it is
     * set.
     */
    private PageDataLoader loadTask;
    /**
     * Null until the loader reports, and reset in onDestroyView, so a recreated view loads the
     * page again.
     */
    private PageData pageData;
    /**
     * Consumed in onResume only when the page already has parsed words.
     */
    private boolean bookmarkPending = false;
    /**
     * Set when the page became visible but the host could not be told yet. onResume then calls
     * onPageRefreshed.
     */
    private boolean reloadPending = false;
    /** Whether this is the page the pager shows; only that page's reading time is logged. */
    private boolean visibleToUser = false;

    /** Receiver for page, annotation and GA broadcast actions */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Registered only between onResume and onPause, so these handlers run only while the
        // fragment is resumed. The action names must match createReceiverFilter.
        @Override
        public void onReceive(Context context, Intent intent) {
            // check action
            if (intent.getAction() == null) return;

            // Actions other than the four listed fall through unhandled.
            switch (intent.getAction()) {
                case "ACTION_INVALIDATE_PAGE":
                    refreshSearchHighlights();
                    break;
                case "ACTION_DESELECT_ANNOTATION":
                    // Clears the controller's selection first, then the view's selection, then
                    // redraws.
                    annotationController.deselectCurrent();
                    pdfView.clearSelection();
                    pdfView.invalidate();
                    break;
                case "ACTION_GA_VISIBILITY_CHANGED":
                    // The new visibility is read from the activity's display controller, not from
                    // the intent.
                    boolean visible = getDisplayController().isVisible();
                    getGaLayersView().setGaVisibility(visible);
                    break;
                case "ACTION_GA_CHANGED":
                    gaLayersView.refreshLayers();
                    break;
            }
        }
    };

    /** Listener for PDF page links */
    private PdfView.LinkListener pdfLinkListener = new PdfView.LinkListener() {
        // A tapped link is dropped when the host does not implement LinkSelectionListener or is
        // detached.
        @Override
        public void onLinkTapped(LinkInfo link) {
            if (linkSelectionListener != null) {
                linkSelectionListener.onLinkSelected(link);
            }
        }
    };

    /** Listener for bookmark button events */
    private BookmarkView.BookmarkViewListener bookmarkListener = new BookmarkView.BookmarkViewListener() {
        @Override
        public boolean canOpen() {
            // Creates an empty text bookmark that starts and ends on this page at offsets 0, 0,
            // then refreshes the controller for its uuid. Returning false tells BookmarkView not
            // to open by itself.
            AnnotationItem2 item = AnnotationStore.createAnnotation(
                    Annotation.AnnotationType.AnnotTypeBookmark, getVersionId(), getCurrentPageIndex(),
                    getCurrentPageIndex(), 0, 0);
            AnnotationStore.addTextContent(item, AnnotationContent.ContentType.Text, "", null);
            annotationController.refreshAnnotation(item.getAnnotation().getUuid());
            ((ReaderActivity) requireActivity()).promptLoginIfNeeded();
            return false;
        }

        @Override
        public boolean canClose() {
            // Assumes the database returns at least one place for the controller's lookup text,
            // and moves the version's bookmark to the first one.
            AnnotationPlace place = (AnnotationPlace) App.getAnnotationDatabase().getPlacesByStructure(annotationController.getLookupText()).get(0);
            AnnotationStore.updateBookmarkPlace(versionId, place);
            bookmarkView.setActivated(false);
            return false;
        }

        @Override
        public boolean onAction() {
            // The uuid is handed to the dialog, which reports back through onNoteSaved or
            // onNoteDismissed. The button stays selected until the dismiss call.
            String uuid = annotationController.getLookupText();

            BookmarkDialogFragment dialog = new BookmarkDialogFragment();
            Bundle extra = new Bundle();
            extra.putString("EXTRA_BOOKMARK_UUID", uuid);
            dialog.setArguments(extra);
            dialog.show(getChildFragmentManager(), logTag);
            bookmarkView.setSelected(true);
            return false;
        }
    };

    /** callback for loaded page data */
    private PageDataCallback pageDataCallback = new PageDataCallback() {
        @Override
        public void onPageProgress(PageData result) {
            // Runs on the UI thread before the words are parsed. The page bytes are rendered now
            // so the page appears early, and the host is told only while the fragment is added.
            pageData = result;

            applyPageData();
            annotationController.attachPending();

            if (isAdded() && pageDataListener != null) {
                pageDataListener.onPageReady(pageData);
            }
        }

        @Override
        public void onPageLoaded(PageData result) {
            // result is null when the page store had no data. That leaves pageData null, so the
            // next onResume or prefetch loads again.
            pageData = result;

            annotationController.refresh();
            // Clearing the task lets prefetch start a later load.
            loadTask = null;
            // Highlights need parsed words, so they are recomputed only here and not in
            // onPageProgress.
            refreshSearchHighlights();
        }
    };

    public BookmarkView getBookmarkView() {
        return bookmarkView;
    }

    public PdfGaLayersManagerView getGaLayersView() { return gaLayersView; }


    public PdfView getPdfView() {
        return pdfView;
    }

    public long getVersionId() {
        return versionId;
    }

    /** The 0-based document page this fragment shows. */
    public int getPageNumber() {
        return pageNumber;
    }

    /** Whether the graphic annotation layers exist, that is the page view was created. */
    public boolean hasGaLayers() {
        return gaLayersView != null;
    }

    /**
     * Registers this page with the activity's display controller, then syncs layer visibility and
     * content. Needs an attached activity and a created view.
     */
    public void initGaLayers() {
        GaAnnotationController displayController = getDisplayController();
        displayController.attachFragment(this);
        getGaLayersView().setGaVisibility(displayController.isVisible());
        getGaLayersView().refreshLayers();
    }

    /**
     * Show the loaded page data in the PDF view.
     */
    private void applyPageData() {
        // Logs and skips rendering instead of passing null page data to the view.
        if (pageData == null) {
            Log.e(logTag, "versionId = " + versionId + ", pageNumber = " + pageNumber + ": page data is null!");
            return;
        }

        // Renders the raw page bytes; this needs no parsed words.
        pdfView.loadDocument(pageData.getData());
    }

    /**
     * Refresh search highlighting if required
     */
    public void refreshSearchHighlights() {
        List<Word> highlights = getSearchHighlightWords();

        // Here getState2 must return a SearchNavigationController, because it is cast without the
        // instanceof test used in getSearchHighlightWords.
        if (readerStateProvider != null && readerStateProvider.getState2() != null) {
            if (((SearchNavigationController) readerStateProvider.getState2()).isNavigationShown()) {
                // apply new search highlights
                pdfView.setSearchHighlights(highlights);
            } else {
                // clear old highlights
                pdfView.setSearchHighlights(null);
            }
        }

        // Redraws even when no search state is available, so other changes such as deselection
        // still show.
        pdfView.invalidate();
    }

    /** Marks that the bookmark UI should be activated on next resume. */
    public void setBookmarkPending() {
        bookmarkPending = true;
    }

    /** Whether the user is currently interacting with the page or its layers. */
    public boolean isInteracting() {
        // False before the view exists. Otherwise true while the view is in a non-default state,
        // is animating, or a layer mode is on.
        return pdfView != null
                && (pdfView.getState() != PdfView.ViewState.DEFAULT || pdfView.isAnimating() || gaLayersView.isModeEnabled());
    }

    /**
     * Starts loading the page now if its view exists but holds no page yet and no load is under
     * way, so that it is ready when the reader comes back to it.
     */
    public void prefetch() {
        // Runs only once the view and controller exist, no page is held and no task is running.
        // This keeps a second task from starting for the same page.
        if (pdfView != null && annotationController != null && pageData == null && loadTask == null) {
            loadPageData(true);
        }
    }

    /**
     * Get list of highlight items for current search result.
     *
     * @return list of result highlights.
     */
    private List<Word> getSearchHighlightWords() {
        // Returns null while the words are not parsed yet or no host provides search state.
        if (pageData == null || pageData.getWords() == null || readerStateProvider == null) return null;

        SearchController controller = readerStateProvider.getState2();
        if (controller instanceof SearchNavigationController) {
            SearchNavigationController searchController = (SearchNavigationController) controller;

            SearchResult currentSearchResult = searchController.getCurrentResult();

            // Search result pages are 1-based, so page index 4 matches a result on page 5.
            if (currentSearchResult != null && currentSearchResult.getPageNumber() == pageNumber + 1) {
                List<Word> searchHighlights = new ArrayList<>();

                // Each range is matched by walking the page words and counting characters, with
                // one separator after each word. For words "ab", "cd", "ef" and a range at
                // position 3 with length 2 (end 5): "ab" ends at 2, which is below 3, so it is
                // skipped. "cd" ends at 5, so it is added. The count then reaches 6, which is past
                // 5, so the loop stops before "ef".
                for (TextRange range : currentSearchResult.getOffsets()) {
                    int curPosition = 0;
                    int endPosition = range.position + range.length;
                    for (Word word : pageData.getWords()) {
                        // Words after the range end cannot match, so the scan stops early.
                        if (curPosition > endPosition) break;

                        curPosition += word.getWord().length();
                        // A word is taken once its end offset reaches the range start.
                        if (curPosition >= range.position) {
                            searchHighlights.add(word);
                        }
                        // for space after word
                        curPosition += 1;
                    }
                }

                return searchHighlights;
            }
        }

        return null;
    }

    /**
     * Measures the time since startPageTimer. pageStartTime is reset to 0 before logging, which
     * closes the session so onPause and setUserVisibleHint do not log it twice.
     */
    private void endPageReading() {
        long timeSpent = System.currentTimeMillis() - this.pageStartTime;
        this.pageStartTime = 0;
        logPageReading(timeSpent);
    }

    /**
     * Assumes the host activity is a ReaderActivity.
     */
    private GaAnnotationController getDisplayController() {
        return ((ReaderActivity)requireActivity()).getDisplayController();
    }

    private IntentFilter createReceiverFilter() {
        IntentFilter
                filter = new IntentFilter();
        filter.addAction("ACTION_INVALIDATE_PAGE");
        filter.addAction("ACTION_DESELECT_ANNOTATION");
        filter.addAction("ACTION_GA_VISIBILITY_CHANGED");
        filter.addAction("ACTION_GA_CHANGED");
        return filter;
    }

    /**
     * Get a list of page links
     *
     * @return list of page links
     */
    private List<LinkInfo> getPageLinks() {
        // Never returns null; without version info the list is empty.
        List<LinkInfo> linkInfoList = new ArrayList<>();

        VersionInfo versionInfo = null;
        if (versionInfoProvider != null) {
            versionInfo = versionInfoProvider.getVersionInfo();
        }

        if (versionInfo != null) {
            for (LinkInfo linkInfo : versionInfo.getLinkInfoList()) {
                // Link sources are compared with the 0-based page index.
                if (linkInfo.getSrc() == pageNumber) {
                    linkInfoList.add(linkInfo);
                }
            }
        }

        return linkInfoList;
    }

    /** Update margins for bookmark view */
    private void updateBookmarkMargin() {
        ReaderActivity activity = (ReaderActivity) requireActivity();
        ReaderActivity.UiState state = activity.getUiState();

        // The bookmark is moved down by the device margin when UiState flag 1 or flag 2 is set;
        // otherwise its top margin is 0.
        boolean showSearch = state.hasFlag(1);
        boolean showPreview = state.hasFlag(2);
        setBookmarkTopMargin(showSearch || showPreview ? DeviceUtils.getBookmarkTopMargin((Context) activity) : 0);
    }

    /** Setup data provider and listeners for PDF view. */
    private void setupPdfView() {
        // The PdfView pulls its data through this fragment's DataProvider methods:
        // getCurrentPageIndex, getPageData and getAnnotationController.
        pdfView.setPDFDataProvider(this);
        pdfView.addLinkListener(pdfLinkListener);
        List<LinkInfo> links = getPageLinks();
        // Links are computed once, when the view is created.
        pdfView.setLinks(links);

        // The bookmark button starts hidden.
        bookmarkView.setVisibility(View.GONE);
    }

    /** Cancel page loading task if one exists and pending */
    private void cancelLoadTask() {
        // cancel(true) may interrupt the background thread. PageDataLoader checks isCancelled, so
        // neither callback runs after this call.
        if (loadTask != null) {
            // Cancel page loading
            loadTask.cancel(true);
        }
    }

    /** Starts current time as page reading start time */
    private void startPageTimer() {
        // Overwrites any start time already set.
        this.pageStartTime = System.currentTimeMillis();
    }

    /**
     * Passes the version and page through arguments, so they are restored when the system
     * recreates the fragment.
     */
    public static PDFFragment newInstance(long versionId, int pageNumber) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_VERSION_ID, versionId);
        args.putInt(EXTRA_PAGE_NUMBER, pageNumber);
        final PDFFragment fragment = new PDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logPageReading(long timeSpent) {
        boolean isTrial = false;

        // Counts as trial reading only when the reader does not own the version and the version is
        // in trial reading.
        if (versionInfoProvider != null && !versionInfoProvider.getVersion().isOwner()) {
            if (versionInfoProvider.getVersion().isTrialReading()) isTrial = true;
        }

        // The duration is truncated to whole seconds, so 2999 ms is logged as 2. The page is
        // logged 1-based.
        App.getStatistics().logPageReading(versionId, pageNumber + 1, (int)(timeSpent / 1000), isTrial);

        String message = "Log pageReading: v=" + versionId + ", page=" + (pageNumber + 1) + ", isTrial=" + isTrial;
    }

    @Override
    public int getCurrentPageIndex() {
        // Serves PdfView as the 0-based index of the page shown.
        return pageNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before setupPdfView, which uses the bound views.
        View root = inflater.inflate(R.layout.fragment_pdf, container, false);
        bindViews(root);
        setupPdfView();
        return root;
    }

    private void bindViews(View root) {
        gaLayersView = (PdfGaLayersManagerView) root.findViewById(R.id.ga_layers_manager);
        pdfView = (PdfView) root.findViewById(R.id.pdf_view);
        bookmarkView = (BookmarkView) root.findViewById(R.id.pdf_ctrl_bookmark);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the annotation controller.
        annotationController.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast is tried on its own, so a host lacking one interface still provides the
        // others. A failed cast only prints the stack trace and leaves that field null.
        try {
            linkSelectionListener = (LinkSelectionListener) context;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        try {
            readerStateProvider = (ReaderStateProvider) context;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        try {
            versionInfoProvider = (VersionedItem) context;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        try {
            pageDataListener = (PageDataListener) context;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPageAnnotation(AnnotationItem2 item, int targetPageIndex) {
        // Ignores events aimed at this fragment's own page, and also targets outside the
        // annotation's start to end page range.
        if (pageNumber == targetPageIndex) return;

        // do not react to page changes outside annotation range
        AnnotationPlace place = item.getPlace();
        if (place.getStartPage() > targetPageIndex || targetPageIndex > place.getEndPage()) return;

        // do not add bookmark on empty pages
        if (pageData == null || pageData.getWords() == null || pageData.getWords().isEmpty()) return;

        // add bookmark and activate bookmark UI
        bookmarkView.setState(BookmarkView.ViewState.CLOSED, false);
        annotationController.attachPending();
        annotationController.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller must exist before it is added as a listener to the view. It restores its
        // own saved state from the bundle.
        annotationController = new PdfAnnotationController(this);
        // Assumes the host activity implements PanelDismissListener.
        annotationController.setPanelDismissListener((PdfAnnotationController.PanelDismissListener) getActivity());
        annotationController.restoreState(savedInstanceState);
        bookmarkView.setBookmarkViewListener(bookmarkListener);
        pdfView.addAnnotationListener(annotationController);
        pdfView.addLinkListener(annotationController);
        updateBookmarkMargin();
        // Removed again in onDestroyView.
        PdfAnnotationController.getNotifier().addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            versionId = args.getLong(EXTRA_VERSION_ID, -1);
            // getInt gives 0 when the page argument is missing.
            pageNumber = args.getInt(EXTRA_PAGE_NUMBER);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void setBookmarkTopMargin(int margin) {
        // Replaces the bookmark view's layout params on each call and anchors it top-right, with
        // only a top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, margin, 0, 0);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        bookmarkView.setLayoutParams(params);
    }

    @Override
    public void onNoteSaved(String text) {
        // Loads annotations first if they are not loaded yet. An empty note text deactivates the
        // bookmark button.
        if (!annotationController.isLoaded()) annotationController.loadAnnotations();
        bookmarkView.setActivated(!text.isEmpty());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onActivityCreated.
        annotationController.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the rendered document and drops pageData, so a recreated view loads the page
        // again.
        if (pdfView != null) {
            pdfView.removeAnnotationListener(annotationController);
            pdfView.releaseDocument();
            pageData = null;
        }
        // Called after the view listener was removed, so the view no longer calls a released
        // controller.
        annotationController.release();
        PdfAnnotationController.getNotifier().removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host references taken in onAttach.
        pageDataListener = null;
        linkSelectionListener = null;
        readerStateProvider = null;
        versionInfoProvider = null;
    }

    @Override
    public PdfAnnotationController getAnnotationController() {
        return annotationController;
    }

    @Override
    public void onNoteDismissed() {
        // Undoes the setSelected(true) made when the note dialog opened.
        bookmarkView.setSelected(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // register for refresh and deselect events
        LocalBroadcaster.getInstance(requireActivity()).registerReceiver(
                receiver, createReceiverFilter());

        // load page if not already loaded
        if (this.pageData == null) {
            // Three cases. With no page, a progressive load shows the raw page before the words
            // are parsed. With a page but no words, it is loaded again without the early render,
            // because it is already shown. With a fully loaded page, a pending bookmark is applied
            // now.
            loadPageData(true);
        } else if (this.pageData.getWords() == null || this.pageData.getWords().isEmpty()) {
            loadPageData(false);
        } else if (bookmarkPending) {
            bookmarkPending = false;
            // add bookmark and activate bookmark UI
            bookmarkView.setState(BookmarkView.ViewState.CLOSED, false);
            annotationController.attachPending();
            annotationController.refresh();
        }

        // The timer is only started for the page shown and if no reading session is running, so
        // a resume after setUserVisibleHint does not reset its start time.
        if (pageStartTime == 0 && this.isAdded() && visibleToUser) {
            // Starts only for the page shown, and only when no session is running.
            startPageTimer();
        }

        // notify parent activity on resume if page was already loaded
        if (reloadPending) {
            reloadPending = false;
            // Reports even if pageData is still null because loading has only just started.
            if (pageDataListener != null) pageDataListener.onPageRefreshed(pageData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister from refresh and deselect listeners
        LocalBroadcaster.getInstance(requireActivity()).unregisterReceiver(receiver);
        // send cancellation signal to loadTask (if any)
        cancelLoadTask();
        // Open annotation panels are closed when the page pauses.
        annotationController.dismissPanels();

        // Logs the reading time only if a session was running.
        if (pageStartTime != 0) {
            endPageReading();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager may call this before onAttach or before the fragment resumes, so each step
        // checks what is ready.
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {

            if (isResumed()) {
                if (pageDataListener != null) {
                    // Resumed with a host listener, the host is told at once; otherwise the
                    // refresh waits for onResume through reloadPending.
                    pageDataListener.onPageRefreshed(pageData);
                } else {
                    // pageDataListener == null indicates that fragment is not ready yet.
                    reloadPending = true;
                }
            } else {
                reloadPending = true;
            }
        }

        if (isVisibleToUser) {
            // Becoming visible restarts the timer even if a session is running; becoming invisible
            // logs any running session.
            startPageTimer();
        } else {
            if (pageStartTime != 0) endPageReading();
        }
    }

    /**
     * Loads page data for internal PDF view asynchronously
     *
     * @param showProgressiveLoading true if the page data should be published before its words are parsed
     */
    private void loadPageData(boolean showProgressiveLoading) {
        // Each call creates a new task and replaces the reference; no earlier task is cancelled
        // here.
        loadTask = new PageDataLoader(versionId, pageNumber, pageDataCallback);
        // AsyncTask.execute runs tasks one after another on the shared serial executor.
        loadTask.execute(showProgressiveLoading);
    }

    @Override
    public PageData getPageData() {
        return pageData;
    }

    public void setAnnotationsVisible(boolean visible) {
        // Before onActivityCreated there is no controller, and the call is ignored.
        if (annotationController != null) {
            annotationController.setActive(visible);
        }
    }

    /**
     * Interface for callback events while page loading is in progress.
     */
    public interface PageDataCallback {
        /**
         * Page data is available, before its words have been parsed
         *
         * @param result current page data
         */
        void onPageProgress(PageData result);

        /**
         * Page has been loaded and is ready to be displayed
         *
         * @param result loaded page data
         */
        void onPageLoaded(PageData result);
    }

    /**
     * Interface to communicate with host activity which provides convenience data
     * for fragment
     */
    public interface ReaderStateProvider {
        /**
         * May return null. Highlights are computed only when it returns a
         * SearchNavigationController.
         */
        SearchController getState2();
    }

    /**
     * Interface to notify listener about link selection in PDF view
     */
    public interface LinkSelectionListener {
        void onLinkSelected(LinkInfo linkInfo);
    }

    /**
     * Interface to call specific functions for Activity which uses {@link PDFFragment}.
     */
    public interface PageDataListener {
        void onPageReady(PageData data);

        /**
         * Called when this page becomes the one shown, with the data loaded so far, which may be
         * null.
         */
        void onPageRefreshed(PageData data);
    }

    /**
     * Async task loading page data
     */
    private static class PageDataLoader extends AsyncTask<Boolean, PageData, PageData> {
        /**
         * Holds only values and the callback, not the fragment, so a running task does not keep
         * the fragment itself alive.
         */
        private final long versionId;
        private final int pageNumber;
        private PageDataCallback listener;

        PageDataLoader(long versionId, int pageNumber, PageDataCallback listener) {
            this.versionId = versionId;
            this.pageNumber = pageNumber;
            this.listener = listener;
        }

        @Override
        protected PageData doInBackground(Boolean... shouldProgressivelyLoad) {
            // The first parameter decides whether the raw page is published before its words are
            // parsed.
            boolean progressive = shouldProgressivelyLoad[0];
            // Runs on the worker thread. A missing page ends the task with null and no progress
            // callback.
            PageData pageData = App.getPageStore().getPageData(versionId, pageNumber);
            if (pageData == null) {
                return null;
            }

            if (progressive) {
                // Delivered to onProgressUpdate on the UI thread while the words are parsed here.
                publishProgress(pageData);
            }
            pageData.parseWordsData();
            return pageData;
        }

        @Override
        protected void onPostExecute(PageData result) {
            // A cancelled task skips the callback, so a paused fragment gets no late result.
            if (isCancelled()) return;
            listener.onPageLoaded(result);
        }

        @Override
        protected void onProgressUpdate(PageData... values) {
            if (isCancelled()) return;
            listener.onPageProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Dropping the callback lets the fragment be collected after cancellation.
            listener = null;
        }
    }

}
