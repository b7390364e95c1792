package de.welralia.lookup.ui.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.radaee.pdf.Global;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.VersionInfo;
import com.cyvotra.mylbw.model.docinfo.JsonTOCElement;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;

import de.welralia.lookup.App;
import de.welralia.lookup.LookupSettings;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.administration.AdministrationActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationBaseActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationSimpleActivity;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.controller.model.ItemParcel;
import de.welralia.lookup.ui.fragment.ContentsFragment;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.fragment.PurchaseFragment;
import de.welralia.lookup.ui.fragment.pageshare.PageShareDialog;
import de.welralia.lookup.ui.view.PdfViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AudioPlayer;
import unnamed.ContentsController;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.ExternalLinkHelper;
import unnamed.GaAnnotationController;
import unnamed.LocalBroadcaster;
import unnamed.AudioPlayback;
import unnamed.NavigationHistory;
import unnamed.PdfAnnotationController;
import unnamed.ReaderPagerAdapter;
import unnamed.SearchNavigationController;
import unnamed.SearchResult;
import unnamed.VersionInfoHelper;
import unnamed.VersionedItem;

/**
 * Serves as the host that PDF fragments, the contents dialog and the annotation controller call
 * back into; getVersion, getVersionCode, getVersionInfo and getState2 hand them the current reader
 * state.
 */
public class ReaderActivity extends BaseActivity implements PDFFragment.ReaderStateProvider, ContentsFragment.TocSelectionListener,
		VersionedItem, PDFFragment.LinkSelectionListener, PdfAnnotationController.AnnotationHost, PdfAnnotationController.PanelDismissListener, PDFFragment.PageDataListener
{
	private static final String TAG = ReaderActivity.class.getSimpleName();

	/**
	 * Used by both administration launches; onActivityResult matches it to jump to the page chosen
	 * on that screen.
	 */
	private static final int REQUEST_CODE_ADMINISTRATE = 123;

	/**
	 * Saved so that onCreate can compare the old orientation with the new one and skip logging the
	 * open again after a rotation.
	 */
	private static final String STATE_ORIENTATION = "STATE_ORIENTATION";
	private static final String STATE_NEED_TO_LOG_DATA = "STATE_NEED_TO_LOG_DATA";

	private static final String STATE_VERSION_ID = "STATE_VERSION_ID";
	private static final String STATE_PAGE_NUMBER = "STATE_PAGE_NUMBER";
	private static final String STATE_UI_STATE = "STATE_UI_STATE";
	private static final String STATE_RIGHT_DRAWER_OPENED = "STATE_RIGHT_DRAWER_OPENED";
	private static final String STATE_SEARCH_BACK_VERSION_ID = "STATE_SEARCH_BACK_VERSION_ID";
	private static final String STATE_SEARCH_BACK_POSITION_INDEX = "STATE_SEARCH_BACK_POSITION_INDEX";
	private static final String STATE_ADMINISTRATION_BACK_PAGE_INDEX = "STATE_ADMINISTRATION_BACK_PAGE_INDEX";

	/**
	 * Created in setupListeners and set on the pager; getPagerAdapter reads the adapter back from
	 * the pager instead of this field.
	 */
	private ReaderPagerAdapter         pagerAdapter;

	private View contentRoot;
	private SlidingMenu slidingMenu;
	private ContentsController contentsController;
	/**
	 * Only set from saved state; when true, onResume reopens the secondary menu so a recreated
	 * screen shows it as before.
	 */
	private boolean rightDrawerOpened = false;
	private ContentsFragment contentsFragment;
	private Document document;
	private Version version;
	private VersionInfo versionInfo;
	private SearchNavigationController searchController;
	private List<Integer> trialPages = null;
	/**
	 * Replaced only when an owner version is shown; onPageChanged checks it with the pager
	 * position, which equals the document page for owners.
	 */
	private List<Integer> annotationPages = new ArrayList<Integer>();
	private List<Integer> bookmarkPages = new ArrayList<Integer>();
	private PdfViewPager pageViewPager;
	private AudioPlayback mediaPlayer;
	private ImageView playButton;
	private TextView pageLabelView;
	private TextView pageCountView;
	private SeekBar pageSeekBar;
	private NavigationHistory navigationHistory;
	private View bookmarkIndicator;
	private View noteIndicator;
	private View contentsButton;
	private View selectButton;
	private View toggleButton;
	private View libraryButton;
	private View searchButton;
	private View purchaseButton;
	private View administrationButton;
	private View searchMenuItem;
	private View documentMenuItem;
	private View otherMenuItem;
	private View menuButton;
	private TextView titleView;
	private View bottomToolbar;
	private View overlayView2;
	/**
	 * One-shot suppression flag: when false, the next logDocumentOpened call skips logging and
	 * sets it back to true.
	 */
	private boolean needToLogData = true;
	private GaAnnotationController displayController;
	/**
	 * Bit flags for bar visibility, stored as an int in the saved state and changed by dismiss and
	 * setUiState.
	 */
	private UiState uiState = new UiState();
	/**
	 * Version and pager position where a search navigation started; -1 means no origin is held.
	 */
	private long searchBackVersionId = -1;
	private int searchBackPosition = -1;
	private View shareButton;
	private int orientation;

	/**
	 * Pager position before the administration screen opened; onActivityResult records it in the
	 * history when the returned destination is elsewhere.
	 */
	private int administrationBackPage = -1;

	/** Handles clicks on the items of the sliding menu. */
	private View.OnClickListener administrationMenuListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Closes the menu first, so the content is showing when the administration screen or
			// search dialog returns.
			slidingMenu.showContent();

			ReaderActivity activity = ReaderActivity.this;
			long versionId = version.getVersionId();
			// Tab to open: the document item selects 1 and the other item selects 2. Search opens
			// its dialog and returns, and unknown ids return, without starting anything.
			int defaultTab = 0;

			switch(v.getId())
			{
				case R.id.administration_overlay_button_other:
					rememberCurrentPage();
					defaultTab = 2;
					break;
				case R.id.administration_overlay_button_document:
					rememberCurrentPage();
					defaultTab = 1;
					break;
				case R.id.administration_overlay_button_search:
					showSearchDialog();
					return;
				default:
					return;
			}

			AdministrationSimpleActivity.start(activity, versionId, defaultTab, REQUEST_CODE_ADMINISTRATE);

			// Unlike the toolbar administration button, this path leaves needToLogData set, so the
			// open is logged again in onStart on return.
			prefetchPages();
		}

		private void rememberCurrentPage()
		{
			administrationBackPage = pageViewPager.getCurrentItem();
		}
	};

	/**
	 * Acts only when the current page has a PDF view: it shows the annotation layer, marks the
	 * toggle selected, starts an action mode with no callback and then may ask for a login.
	 */
	private View.OnClickListener selectClickListener = view -> {
		final PDFFragment fragment = getCurrentFragment();
		if(fragment != null)
		{
			if(fragment.getPdfView() != null){
				displayController.setVisible(true);
				toggleButton.setSelected(true);
				displayController.startActionMode(null);
				promptLoginIfNeeded();
			}
		}
	};

	private View.OnClickListener toggleClickListener = view -> {
		// Reads the controller's state rather than the button's, so the button and the layer stay
		// in step even if one was changed elsewhere.
		boolean selected = !displayController.isVisible();

		toggleButton.setSelected(selected);

		displayController.setVisible(selected);
	};

	private SeekBar.OnSeekBarChangeListener pageSeekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		// While dragging, only the labels update through updatePageInfo; the pager moves on
		// release, and the counter is then recomputed from the pager.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			setCurrentPage(seekBar.getProgress());
			updatePageCounter();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			updatePageInfo();
		}
	};

	private View.OnClickListener administrationClickListener = (view) -> {
		// Cleared so the logDocumentOpened call in onStart after returning from administration is
		// skipped.
		needToLogData = false;
		// Passes the current document page (getVersionCode), not the pager position, so trial
		// versions open administration at the right page.
		AdministrationActivity.start(ReaderActivity.this, version, REQUEST_CODE_ADMINISTRATE, getVersionCode(), pageViewPager.getCurrentItem());
		prefetchPages();
		administrationBackPage = pageViewPager.getCurrentItem();
	};

	private View.OnClickListener purchaseClickListener = v -> showPurchase();

	private View.OnClickListener searchClickListener = view -> showSearchDialog();

	private View.OnClickListener contentsClickListener = view -> {
        String tag = ContentsFragment.class.getSimpleName();
        // The tag check keeps a second contents dialog from being shown while one is attached;
        // findViews reuses an attached instance after a recreate.
        if(getSupportFragmentManager().findFragmentByTag(tag) == null)
        {
            contentsFragment.show(getSupportFragmentManager(), tag);
        }
    };

	private View.OnClickListener libraryClickListener = view -> {
        Intent intent = new Intent(ReaderActivity.this, LibraryActivity.class);
        // CLEAR_TOP returns to a LibraryActivity already in the task and finishes the activities
        // above it, including this reader.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    };

	private View.OnClickListener menuClickListener = view -> {
        if(slidingMenu.isSecondaryMenuShowing())
        {
            slidingMenu.showContent();
        }
        else
        {
            slidingMenu.showSecondaryMenu();
        }
    };

	private View.OnClickListener shareClickListener = view -> PageShareDialog.a(version.getVersionId(), getVersionCode(), getSupportFragmentManager());

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			// Audio belongs to a page, so it is stopped before the new page is handled.
			stopPlayback();
			onPageChanged(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			PDFFragment fragment = getCurrentFragment();

			// Highlights are redrawn during a swipe only when the user is not touching the page
			// and its PDF view exists.
			if(fragment != null && fragment.getPdfView() != null && !fragment.isInteracting())
			{
				fragment.refreshSearchHighlights();
			}
		}
	};

	private NavigationHistory.NavigationListener navigationListener = new NavigationHistory.NavigationListener()
	{
		// History entries hold 1-based pages. For the same version the page is converted directly:
		// for example, an entry of 5 gives setCurrentPage(4).
		@Override
		public void onNavigated(long versionId, int globalPage)
		{
			if(version.getVersionId() == versionId)
			{
				setCurrentPage(globalPage - 1);
			}
			else
			{
				stopPlayback();

				// For another version, the seek bar range is reset and the search cleared before
				// showVersion, which does its own 1-based to 0-based conversion.
				pageSeekBar.setMax(0);
				Version version = App.getSdkCache().getVersion(versionId);
				searchController.clearSearch();
				showVersion(version, globalPage);
				logDocumentOpened(version.getVersionId(), version.isTrialReading() && !version.isOwner());
				updateUi();
			}
		}
	};

	private ContentsController.VersionSelectedListener versionSelectListener = new ContentsController.VersionSelectedListener()
	{
		@Override
		public void onVersionSelected(Version version)
		{
			// Selecting the version already shown does nothing.
			if(version.getVersionId() != ReaderActivity.this.version.getVersionId())
			{
				stopPlayback();

				int currentIndex = pageViewPager.getCurrentItem();
				// The current position is recorded 1-based before leaving, so the history can come
				// back here; loadVersion then opens the new version at its last seen page.
				navigationHistory.record(ReaderActivity.this.version.getVersionId(), currentIndex + 1);
				searchController.clearSearch();
				pageSeekBar.setMax(0);
				loadVersion(version);
				displayController.finishActionMode();
                logDocumentOpened(version.getVersionId(), (version.isTrialReading() && !version.isOwner()));
			}
		}
	};

	private SearchNavigationController.SearchNavigationListener searchNavigationListener = new SearchNavigationController.SearchNavigationListener()
	{
		@Override
		public void onClosed()
		{
			if(searchBackPosition != -1)
			{
				if(ReaderActivity.this.version.getVersionId() != searchBackVersionId || pageViewPager.getCurrentItem() != searchBackPosition)
				{
					navigationHistory.record(searchBackVersionId, searchBackPosition + 1);
				}

				searchBackPosition = -1;
			}

			searchBackVersionId = -1;
		}

		// Only the first result of a navigation sets the origin, because later results arrive
		// while the navigation UI is already shown.
		private void rememberSearchOrigin()
		{
			if(!searchController.isNavigationShown())
			{
				searchBackVersionId = version.getVersionId();
				searchBackPosition = pageViewPager.getCurrentItem();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			updateUi();
			sendInvalidatePage();
		}

		// Result pages are 1-based document pages. resolvePageIndex turns them into a 0-based
		// pager position and gives a negative value when a trial version lacks the page.
		@Override
		public void onResultSelected(SearchResult result)
		{
			rememberSearchOrigin();

			if(version.getVersionId() != result.getVersionId())
			{
				Version version = App.getSdkCache().getVersion(result.getVersionId());
				int globalPage = resolvePageIndex(version, result.getPageNumber() - 1);

				if(globalPage >= 0)
				{
					// showVersion takes a 1-based position. For example, a trial hit on document
					// page 12 stored at position 3 becomes showVersion(v, 4) and then
					// setCurrentPage(3).
					showVersion(version, globalPage + 1);
				}
			}
			else
			{
				int globalPage = resolvePageIndex(version, result.getPageNumber() - 1);

				// Moving to the page already shown would not fire a page change, so the page is
				// redrawn by broadcast to show the new hit. A negative index never equals the
				// current item.
				if(pageViewPager.getCurrentItem() == globalPage)
				{
					// Manually invalidate current page
					sendInvalidatePage();
				}
				else if(globalPage >= 0)
				{
					setCurrentPage(globalPage);
				}
			}
		}
	};

	/**
	 * Registered in onResume and unregistered in onPause, so these dialogs appear only while the
	 * reader is in the foreground. Unknown actions still show a dialog, with the title only.
	 */
	private BroadcastReceiver unsupportedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if(action == null)
			{
				return;
			}

			// Chooses the purchase variants of the messages and buttons: a shop document, or a
			// type-3 non-archive document whose version is a shop version.
			boolean premium = (((document.getDocumentType() == 3) && !document.isArchive() && version.isShop()) || document.isShop());

			DialogBuilder builder = new DialogBuilder(ReaderActivity.this);
			builder.setTitleRes(R.string.reader_alert_title_unsupported);

			switch(action)
			{
				case "ACTION_ANNOTATIONS_UNSUPPORTED":
					builder.setMessageRes(premium ? R.string.reader_alert_message_annotations_unsupported_premium : R.string.reader_alert_message_annotations_unsupported);
					break;
				case "ACTION_BOOKMARKS_UNSUPPORTED":
					builder.setMessageRes(premium ? R.string.reader_alert_message_bookmarks_unsupported_premium : R.string.reader_alert_message_bookmarks_unsupported);
					break;
				case "ACTION_PAGE_UNSUPPORTED":
					builder.setMessageRes(premium ? R.string.reader_alert_message_page_unsupported_premium : R.string.reader_alert_message_page_unsupported);
					break;
			}

			// Premium dialogs offer purchase plus OK; others offer only OK.
			if(premium)
			{
				builder.setPositiveButtonWithBackground(R.string.reader_alert_purchase, R.drawable.button_green, R.drawable.text_button_white_background, view -> showPurchase());
				builder.setPositiveButton(R.string.reader_alert_ok, R.drawable.button_red, null);
			}
			else
			{
				builder.setNegativeButton(android.R.string.ok, R.drawable.button_red, null);
			}

			builder.getDialog().show();
		}
	};

	/**
	 * While the annotation layer is visible, touch on the PDF view is turned off so gestures reach
	 * the layer; the bars are then recomputed.
	 */
	private GaAnnotationController.GaVisibilityListener displayChangeListener = displayBoolean -> {
		PDFFragment fragment = getCurrentFragment();
		if(fragment != null)
		{
			if(fragment.getPdfView() != null){
				fragment.getPdfView().setTouchEnabled(!displayBoolean);
			}
		}
		updateUi();
	};

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		private boolean wasKeyboardOpen;

		@Override
		public void onGlobalLayout()
		{
			// Treats the keyboard as open when the gap below the visible frame exceeds 15% of the
			// root height. For example, a root of 2000 px with a frame bottom of 1600 gives 400 >
			// 300, so the keyboard counts as open.
			Rect rect = new Rect();
			contentRoot.getWindowVisibleDisplayFrame(rect);
			View rootView = contentRoot.getRootView();
			int screenHeight = rootView.getHeight();
			int keypadHeight = screenHeight - rect.bottom;
			boolean keyboardOpen = ((double)(keypadHeight) > ((double)(screenHeight) * .15d));

			// Broadcasts only on the change from closed to open, not on every layout pass.
			if(keyboardOpen && !wasKeyboardOpen)
			{
				LocalBroadcaster.getInstance(ReaderActivity.this).sendBroadcast(new Intent("ACTION_ON_GLOBAL_LAYOUT"));
			}

			wasKeyboardOpen = keyboardOpen;
		}
	};

	private View.OnClickListener playPauseClickListener = (view) -> {
		// A null state is ignored, and STOP or any other state leaves playback as it is; only PLAY
		// and PAUSE swap.
		AudioPlayback.State state = mediaPlayer.getState().getValue();

		if(state == null)
		{
			return;
		}

		switch(state)
		{
			case PLAY:
				mediaPlayer.pause();
				break;
			case PAUSE:
				mediaPlayer.play();
				break;
			default:
				break;
		}
	};

	private Observer<AudioPlayback.State> playbackObserver = new Observer<AudioPlayback.State>()
	{
		@Override
		public void onChanged(AudioPlayback.State state)
		{
			// The button is hidden for a null state and for STOP; its activated flag tells playing
			// from paused.
			if(state == null)
			{
				playButton.setVisibility(View.GONE);
				return;
			}

			switch(state)
			{
				case STOP:
					playButton.setVisibility(View.GONE);
					break;
				case PLAY:
					playButton.setActivated(true);
					playButton.setVisibility(View.VISIBLE);
					break;
				case PAUSE:
					playButton.setActivated(false);
					playButton.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}

			playButton.postInvalidate();
		}
	};

	private void showPurchase()
	{
		PurchaseFragment.newInstance(version.getVersionId()).show(getSupportFragmentManager(), PurchaseFragment.TAG);
	}

	private void showSearchDialog()
	{
		searchController.showSearchFragment(getSupportFragmentManager(), true, null);
	}

	/**
	 * Called on each page change, so a selection made on the previous page does not stay active.
	 */
	private void sendDeselectAnnotation()
	{
		Intent iDeselect = new Intent("ACTION_DESELECT_ANNOTATION");
		LocalBroadcaster.getInstance(this).sendSync(iDeselect);
	}

	private void setupSlidingMenu()
	{
		// The mode comes from a resource, so layouts can choose one or two drawers; the right
		// drawer is added only in LEFT_RIGHT mode.
		int mode = getResources().getInteger(R.integer.reader_settings_double_drawer_enabled);

		// Setup sliding menu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(mode);
		slidingMenu.setSlidingEnabled(true);
		// With TOUCHMODE_NONE, swipes over the content do not open a menu, so the pager keeps its
		// swipes and the menus open through buttons.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setBehindWidthRes(R.dimen.menu_sidebar_width);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setMenu(R.layout.view_sidemenu_left);

		if(mode == SlidingMenu.LEFT_RIGHT)
		{
			slidingMenu.setSecondaryMenu(R.layout.view_sidemenu_right);
		}

		slidingMenu.setOnOpenedListener(this::stopPlayback);
	}

	/**
	 * Must run after setupSlidingMenu and setupActionBar, because it finds menu items through
	 * slidingMenu and toolbar views through the custom action bar view. Several of these views are
	 * absent in some layouts, hence the null checks in setupListeners.
	 */
	private void findViews()
	{
		contentRoot = findViewById(android.R.id.content);
		contentsFragment = (ContentsFragment)getSupportFragmentManager().findFragmentByTag(ContentsFragment.class.getSimpleName());

		View view = getActionBarOrThrow().getCustomView();
		titleView = view.findViewById(R.id.toolbar_reader_title);
		libraryButton = view.findViewById(R.id.toolbar_reader_button_library);
		searchButton = view.findViewById(R.id.toolbar_reader_button_search);
		contentsButton = view.findViewById(R.id.toolbar_reader_button_contents);
		administrationButton = view.findViewById(R.id.toolbar_reader_button_administration);
		purchaseButton = view.findViewById(R.id.toolbar_reader_button_purchase);
		menuButton = view.findViewById(R.id.toolbar_reader_button_menu);
		toggleButton = view.findViewById(R.id.toolbar_reader_button_dialog_toggle);
		selectButton = view.findViewById(R.id.toolbar_reader_button_dialog_select);
		playButton = view.findViewById(R.id.toolbar_reader_play_button);
		pageViewPager = findViewById(R.id.view_pager);
		searchMenuItem = slidingMenu.findViewById(R.id.administration_overlay_button_search);
		documentMenuItem = slidingMenu.findViewById(R.id.administration_overlay_button_document);
		otherMenuItem = slidingMenu.findViewById(R.id.administration_overlay_button_other);
		pageLabelView = findViewById(R.id.toolbar_reader_page_name);
		pageCountView = findViewById(R.id.toolbar_reader_page_count);
		pageSeekBar = findViewById(R.id.toolbar_reader_page_seek_bar);
		bottomToolbar = findViewById(R.id.toolbar_reader_bottom_toolbar);
		overlayView2 = findViewById(R.id.administration_overlays);
		noteIndicator = findViewById(R.id.toolbar_reader_annotation_indicator);
		bookmarkIndicator = findViewById(R.id.toolbar_reader_bookmark_indicator);
		shareButton = findViewById(R.id.toolbar_reader_button_share);
	}

	private IntentFilter createActionFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_ANNOTATIONS_UNSUPPORTED");
		intentFilter.addAction("ACTION_BOOKMARKS_UNSUPPORTED");
		intentFilter.addAction("ACTION_PAGE_UNSUPPORTED");

		return intentFilter;
	}

	/**
	 * Creates the controllers and wires the views; it must run before showVersion, which uses
	 * pagerAdapter and contentsController. The contents controller starts disabled.
	 */
	private void setupListeners()
	{
		if(contentsFragment == null)
		{
			contentsFragment = new ContentsFragment();
		}

		pagerAdapter = new ReaderPagerAdapter(getSupportFragmentManager());
		contentsController = new ContentsController(this);
		contentsController.setEnabled(false);
		contentsController.setListener(versionSelectListener);
		navigationHistory = new NavigationHistory(this);
		navigationHistory.setListener(navigationListener);
		searchController = new SearchNavigationController(this);
		searchController.setListener(searchNavigationListener);
		mediaPlayer = new AudioPlayer(App.getSdkCache());
		pageViewPager.setAdapter(pagerAdapter);
		pageViewPager.addOnPageChangeListener(pageChangeListener);
		pageSeekBar.setOnSeekBarChangeListener(pageSeekBarListener);
		libraryButton.setOnClickListener(libraryClickListener);
		contentsButton.setOnClickListener(contentsClickListener);

		if(purchaseButton != null)
		{
			purchaseButton.setOnClickListener(purchaseClickListener);
		}

		if(menuButton != null)
		{
			menuButton.setOnClickListener(menuClickListener);
		}

		if(searchButton != null)
		{
			searchButton.setOnClickListener(searchClickListener);
		}

		if(administrationButton != null)
		{
			administrationButton.setOnClickListener(administrationClickListener);
		}

		if(searchMenuItem != null)
		{
			searchMenuItem.setOnClickListener(administrationMenuListener);
		}

		if(documentMenuItem != null)
		{
			documentMenuItem.setOnClickListener(administrationMenuListener);
		}

		if(otherMenuItem != null)
		{
			otherMenuItem.setOnClickListener(administrationMenuListener);
		}

		selectButton.setOnClickListener(selectClickListener);
		toggleButton.setOnClickListener(toggleClickListener);

		playButton.setOnClickListener(playPauseClickListener);
		mediaPlayer.getState().observe(this, playbackObserver);
		shareButton.setOnClickListener(shareClickListener);
	}

	private ReaderPagerAdapter getPagerAdapter()
	{
		// Throws if the pager has no adapter, so callers never handle a null adapter.
		return Objects.requireNonNull((ReaderPagerAdapter)pageViewPager.getAdapter());
	}

	/**
	 * Prefetches the current page and its neighbours. At the ends a neighbour index such as -1 can
	 * fail; each neighbour's failure is caught on its own, so the other prefetches still run.
	 */
	private void prefetchPages()
	{
		ReaderPagerAdapter adapter = getPagerAdapter();
		int currentItemIndex = pageViewPager.getCurrentItem();
		adapter.getPage(currentItemIndex).prefetch();

		// The neighbouring pages may not exist
		try
		{
			adapter.getPage(currentItemIndex - 1).prefetch();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			adapter.getPage(currentItemIndex + 1).prefetch();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void updateTitle()
	{
		String documentTitle = document.getTitleshort();
		String versionTitle = version.getEditionShort();
		String trial = getString(R.string.dictionary_version_trial_label);

		// A non-owner trial version always shows the trial label; otherwise the edition is shown
		// when present, else the short title alone.
		if(!version.isOwner() && version.isTrialReading())
		{
			titleView.setText(getString(R.string.reader_heading_trial, documentTitle, trial));
		}
		else if(!TextUtils.isEmpty(versionTitle))
		{
			titleView.setText(getString(R.string.reader_heading_short_edition, documentTitle, versionTitle));
		}
		else
		{
			titleView.setText(getString(R.string.reader_heading_short_no_edition, documentTitle));
		}
	}

	private void stopPlayback()
	{
		// Calls stop only when the state is not already STOP, which includes a null state.
		if(mediaPlayer.getState().getValue() != AudioPlayback.State.STOP)
		{
			mediaPlayer.stop();
		}
	}

	private void sendInvalidatePage()
	{
		Intent intent = new Intent("ACTION_INVALIDATE_PAGE");
		LocalBroadcaster.getInstance(this).sendSync(intent);
	}

	private void updatePageCounter()
	{
		ReaderPagerAdapter adapter = getPagerAdapter();
		// The counter is 1-based; for example, position 0 in 30 pages passes (1, 30) to the format
		// string.
		int currentPage = pageViewPager.getCurrentItem() + 1;
		int pageCount = adapter.getCount();
		String pageCountString = getString(R.string.reader_page_counter, currentPage, pageCount);
		pageCountView.setText(pageCountString);
	}

	private void updateUi()
	{
		boolean statusBarVisible = uiState.hasFlag(UiState.STATUS_BAR_VISIBLE);
		boolean actionBarVisible = uiState.hasFlag(UiState.ACTION_BAR_VISIBLE);
		boolean annotationsVisible = uiState.hasFlag(UiState.ANNOTATIONS_VISIBLE);

		// The bottom toolbar and contents bar show only when the status bar flag is set, no
		// annotation editing is going on and search navigation is hidden.
		bottomToolbar.setVisibility((statusBarVisible && !displayController.isEditable() && !searchController.isNavigationShown()) ? View.VISIBLE : View.GONE);
		contentsController.setVisible(statusBarVisible && !displayController.isEditable() && !searchController.isNavigationShown());

		ActionBar actionBar = getActionBarOrThrow();

		// The annotations flag alone also keeps the action bar shown; the bookmark then moves down
		// by the status bar height on the current page and its neighbours, and by 0 when the bar
		// is hidden.
		if(actionBarVisible || annotationsVisible)
		{
			actionBar.show();
			// Apply the status bar height as top margin of the bookmark
			int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
			applyFragmentFlags(statusBarHeight);
		}
		else
		{
			actionBar.hide();
			applyFragmentFlags(0);
		}

		// Show/hide bookmark
		if(getCurrentFragment() != null)
		{
			getCurrentFragment().getBookmarkView().setVisibility(displayController.isEditable() ? View.GONE : View.VISIBLE);
		}

		// History navigation is turned off while annotations are being edited.
		navigationHistory.setEnabled(!displayController.isEditable());
	}

	/**
	 * Takes a 0-based document page. Owners get the same value back; trial versions get the
	 * position from the cache. For a trial version without the page, the result is negative and
	 * ACTION_PAGE_UNSUPPORTED is broadcast for the dialog. A version that is neither owner nor
	 * trial gets -1 with no broadcast.
	 */
	private int resolvePageIndex(Version version, int globalPage)
	{
		// Resolve the global page number for owner or trial versions
		if(version.isOwner())
		{
			return globalPage;
		}
		else if(version.isTrialReading())
		{
			int indexOfPageNeedShow = App.getSdkCache().getTrialPageIndex(version.getVersionId(), globalPage);

			if(indexOfPageNeedShow < 0)
			{
				LocalBroadcaster.getInstance(ReaderActivity.this).sendBroadcast(new Intent("ACTION_PAGE_UNSUPPORTED"));
			}

			return indexOfPageNeedShow;
		}

		return -1;
	}

	private void setFragmentValue(int position, int value)
	{
		PDFFragment fragment = getFragment(position);

		// Pages the adapter has not created yet return null and are skipped.
		if(fragment != null)
		{
			fragment.setBookmarkTopMargin(value);
		}
	}

	/**
	 * Starts the reader for the given document version at a given page.
	 * @param versionId  The document version to open
	 * @param page  The page to open
	 * @param context The context
	 */
	public static void start(long versionId, int page, Context context)
	{
		Intent intent = new Intent(context, ReaderActivity.class);
		intent.putExtra("EXTRA_VERSION_ID", versionId);
		// onCreate reads this as a 1-based pager position.
		intent.putExtra("EXTRA_PAGE_NUMBER", page);
		context.startActivity(intent);
	}

	/**
	 * Starts the reader for the given version.
	 * @param versionId  Version id to open
	 * @param context    Context, used for starting the associated intent
	 */
	public static void start(long versionId, Context context)
	{
		Intent intent = new Intent(context, ReaderActivity.class);
		// With no page extra, onCreate opens the version's last seen page.
		intent.putExtra("EXTRA_VERSION_ID", versionId);
		context.startActivity(intent);
	}

	/**
	 * Logs the open through the SDK session unless needToLogData was cleared; either way the flag
	 * is set back to true, so only one call is skipped.
	 */
	private void logDocumentOpened(long versionId, boolean isTrial)
	{
		if(needToLogData)
		{
			App.getSdkSession().setEnabled(versionId, isTrial);
			String logMessage = "Log documentOpened: v=" + versionId + ", isTrial=" + isTrial;
		}
		needToLogData = true;
	}

	/**
	 * Starts the reader for the given search hit.
	 * @param hit      Search hit to open
	 * @param context  Context, used for starting the associated intent
	 */
	public static void startWithSearchResult(SearchResult hit, Context context)
	{
		Intent intent = new Intent(context, ReaderActivity.class);
		intent.putExtra("EXTRA_VERSION_ID", hit.getVersionId());
		// This page is a 1-based document page; because the search extra is present, onCreate maps
		// it to a pager position first.
		intent.putExtra("EXTRA_PAGE_NUMBER", hit.getPageNumber());
		intent.putExtra("EXTRA_SEARCH_RESULT", ItemParcel.getItemValue(hit));

		context.startActivity(intent);
	}

	private void loadVersion(Version version)
	{
		// The last seen page is stored 1-based by onPageChanged, matching the 1-based page that
		// showVersion expects.
		int page = App.getSdkCache().getLastSeenPage(version.getVersionId());
		showVersion(version, page);
	}

	/**
	 * Shows the given version, starting at the given page.
	 * @param version Version to show
	 * @param page    Page to open
	 */
	private void showVersion(Version version, int page)
	{
		// Document, version and info are replaced first, because the later steps and the callbacks
		// they trigger read these fields.
		document = App.getSdkCache().getDocument(version.getDocumentId());
		this.version = version;
		versionInfo = App.getSdkCache().getVersionInfo(version.getVersionId());

		VersionInfoHelper.setCurrent(versionInfo);

		// The contents button appears only when the info exists and has at least one
		// table-of-contents element.
		boolean contentsEnabled = versionInfo != null && versionInfo.getTocElements().length > 0;

		if(this.version.isOwner())
		{
			this.trialPages = null;
			bookmarkPages = App.getSdkCache().getBookmarkPages(this.version.getVersionId());
			annotationPages = App.getSdkCache().getAnnotatedPages(this.version.getVersionId());

			pagerAdapter.setVersion(this.version.getVersionId(), this.version.getPageCount());
			pagerAdapter.notifyDataSetChanged();
			// Progress is a 0-based pager position, so the maximum is the page count minus one;
			// for example, 30 pages give 0..29.
			pageSeekBar.setMax(version.getPageCount() - 1);

			if(purchaseButton != null)
			{
				purchaseButton.setVisibility(View.GONE);
			}
		}
		else if(this.version.isTrialReading())
		{
			this.trialPages = App.getSdkCache().getTrialPages(version.getVersionId());

			// Trial versions page through only their trial pages, and the purchase button shows
			// only for shop documents.
			pagerAdapter.setVersion(version.getVersionId(), this.version.getTrialPageCount(), getTrialPages());
			pagerAdapter.notifyDataSetChanged();
			pageSeekBar.setMax(version.getTrialPageCount() - 1);

			if(purchaseButton != null)
			{
				purchaseButton.setVisibility(document.isShop() ? View.VISIBLE : View.GONE);
			}
		}

		// The adapter is updated before this call, so the position falls inside the new page
		// range. A version that is neither owner nor trial leaves the adapter as it was.
		setCurrentPage(page - 1);

		updateTitle();

		contentsButton.setVisibility(contentsEnabled ? View.VISIBLE : View.GONE);

		selectButton.setVisibility(View.VISIBLE);
		toggleButton.setVisibility(View.VISIBLE);
		contentsController.setVersionId(version.getVersionId());

		updatePageCounter();

		shareButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the given URL in a browser.
	 * @param url Url to open
	 */
	private void openLink(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		try
		{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Log.e(TAG, "Can't open the link: " + intent.getData());
			// Try open a http uri
			intent.setData(Uri.parse("http://" + url));

			try
			{
				startActivity(intent);
			}
			catch(ActivityNotFoundException f)
			{
				Log.e(TAG, "Can't open the link: " + intent.getData());
			}
		}
	}

	/**
	 * Handles a change of the current page.
	 * @param globalPage  The new position
	 */
	private void onPageChanged(int globalPage)
	{
		pageSeekBar.setProgress(globalPage);
		searchController.updateNavigationButtons();

		// Stored 1-based, as loadVersion and showVersion expect.
		App.getSdkCache().setLastSeenPage(version.getVersionId(), globalPage + 1);

		sendDeselectAnnotation();

		// Show bookmark and annotation indicator for owners only
		int documentType = version.getDocumentType();
		// Indicators are shown only for owner versions whose document type is 1 or 4; every other
		// case hides both.
		boolean isBook = (documentType == 1 || documentType == 4);

		if(version.isOwner() && isBook)
		{
			boolean containsBookmarks = bookmarkPages.contains(globalPage);
			boolean containsAnnotations = annotationPages.contains(globalPage);

			bookmarkIndicator.setVisibility(containsBookmarks ? View.VISIBLE : View.GONE);
			noteIndicator.setVisibility(containsAnnotations ? View.VISIBLE : View.GONE);
		}
		else
		{
			bookmarkIndicator.setVisibility(View.GONE);
			noteIndicator.setVisibility(View.GONE);
		}

		// Leaving a page ends annotation editing there.
		if(displayController.isEditable())
		{
			displayController.finishActionMode();
		}
	}

	/**
	 * Sets the current paging position.
	 * @param globalPage  Position to set
	 */
	private void setCurrentPage(int globalPage)
	{
		// Jumps without animation. When the pager is already at the target, ViewPager does not
		// fire onPageSelected, so position 0 is handled directly; this covers a freshly loaded
		// version. A repeat call with the current non-zero position triggers neither path.
		pageViewPager.setCurrentItem(globalPage, false);
		pageSeekBar.setProgress(globalPage);

		if(globalPage == 0)
		{
			// Invoked by listener normally
			onPageChanged(globalPage);
		}
	}

	/**
	 * Applies the margin to the neighbours too, because the pager keeps them created and they
	 * slide into view unchanged.
	 */
	private void applyFragmentFlags(int statusBarHeight)
	{
		int currentItemIndex = pageViewPager.getCurrentItem();

		setFragmentValue(currentItemIndex, statusBarHeight);
		setFragmentValue(currentItemIndex - 1, statusBarHeight);
		setFragmentValue(currentItemIndex + 1, statusBarHeight);
	}

	public PDFFragment getFragment(int globalPage)
	{
		return getPagerAdapter().getPage(globalPage);
	}

	@Override
	public Version getVersion()
	{
		return version;
	}

	@Override
	public int getVersionCode()
	{
		// Returns the 0-based document page of the current pager position, not the position
		// itself.
		return toDocumentPage(pageViewPager.getCurrentItem());
	}

	/**
	 * For example, with trialPages [0, 4, 9], position 2 maps to document page 9. An index outside
	 * the list makes List.get throw, and a version that is neither owner nor trial gives -1.
	 */
	public int toDocumentPage(int globalIndex)
	{
		if(version.isOwner())
		{
			return globalIndex;
		}
		else if(version.isTrialReading())
		{
			return getTrialPages().get(globalIndex);
		}

		return -1;
	}

	public PDFFragment getCurrentFragment()
	{
		return getFragment(pageViewPager.getCurrentItem());
	}

	public GaAnnotationController getDisplayController()
	{
		return displayController;
	}

	public List<Integer> getTrialPages()
	{
		return trialPages;
	}

	@Override
	public SearchNavigationController getState2()
	{
		return searchController;
	}

	public UiState getUiState()
	{
		return uiState;
	}

	public boolean isLoginRequired()
	{
		// A login is asked for only when no user name is stored and the reader dialog preference
		// is still on.
		return TextUtils.isEmpty(App.getSdkStorage().getUserName()) && Preferences.isShowReaderAccountDialog();
	}

	public void promptLoginIfNeeded()
	{
		if(isLoginRequired())
		{
			showLoginDialog(null);
		}
	}

	/**
	 * Updates the page info.
	 * Shows the current page number and the label of the page selected by the scroll bar.
	 */
	public void updatePageInfo()
	{
		// Uses the seek bar rather than the pager, so during a drag the label previews the page
		// under the thumb; for example, progress 4 with max 29 shows (5, 30).
		int progress = pageSeekBar.getProgress();
		int max = pageSeekBar.getMax();
		String pageInfo = getString(R.string.reader_page_counter, progress + 1, max + 1);
		pageCountView.setText(pageInfo);

		String label = App.getSdkCache().getPageLabel(version.getVersionId(), toDocumentPage(progress));

		if(!TextUtils.isEmpty(label))
		{
			pageLabelView.setText(getString(R.string.reader_page_name, label));
			pageLabelView.setVisibility(View.VISIBLE);
		}
		else
		{
			pageLabelView.setText(null);
			pageLabelView.setVisibility(View.GONE);
		}
	}

	public void showLoginDialog(DialogInterface.OnDismissListener listener)
	{
		DialogBuilder builder = new DialogBuilder(this);
		builder.setMessageRes(R.string.reader_login_dialog_message);
		builder.setCheckBoxText(R.string.reader_login_dialog_checkbox);
		builder.setNeutralButton(R.string.menu_title_settings_save, R.drawable.button_red, null);
		// Checking the box turns off future prompts, because the preference stores the inverse of
		// the check.
		builder.setOnCheckedChangeListener((buttonView, isChecked) -> Preferences.setShowReaderAccountDialog(!isChecked));
		builder.setOnDismissListener(listener);

		builder.getDialog().show();
	}

	@Override
	public void onPageReady(PageData pageData)
	{
		// The pages beside the current one load too; only the page shown sets the label.
		PDFFragment current = getCurrentFragment();
		// Compared by reference; a null pageData matching a current fragment without data reaches
		// the checks below and leaves the label unchanged.
		if(current == null || current.getPageData() != pageData)
		{
			return;
		}

		if(pageData != null && !TextUtils.isEmpty(pageData.getLabel()))
		{
			pageLabelView.setText(getString(R.string.reader_page_name, pageData.getLabel()));
			pageLabelView.setVisibility(View.VISIBLE);
		}
		else if(pageData != null)
		{
			pageLabelView.setText(null);
			pageLabelView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTocElementSelected(JsonTOCElement element)
	{
		// Contents destinations are 1-based document pages; the page left is recorded only when
		// the position actually changes.
		int globalPage = resolvePageIndex(version, element.getPageDst() - 1);

		if(globalPage >= 0)
		{
			int index = pageViewPager.getCurrentItem();
			setCurrentPage(globalPage);

			if(index != globalPage)
			{
				navigationHistory.record(version.getVersionId(), index + 1);
			}
		}
	}

	@Override
	public void onLinkSelected(LinkInfo link)
	{
		if(link.getUrl() == null)
		{
			// An internal link's destination is passed on as a 0-based document page without
			// subtracting one, unlike the contents path.
			int globalPage = resolvePageIndex(version, link.getDst());

			if(globalPage >= 0)
			{
				int index = pageViewPager.getCurrentItem();
				setCurrentPage(globalPage);

				if(index != globalPage)
				{
					navigationHistory.record(version.getVersionId(), index + 1);
				}
			}
		}
		else if(LinkInfo.isMediaUrl(link))
		{
			// Media links start a download of the media, then show a not-supported dialog.
			long mediaId = LinkInfo.requireMediaId(link);
			// Download media data
			App.getSdkCache().downloadMedia(mediaId);

			DialogBuilder builder = new DialogBuilder(ReaderActivity.this);
			builder.setTitleRes(R.string.reader_alert_title_external_link);
			builder.setMessageRes(R.string.reader_alert_message_not_supported);
			builder.setNeutralButton(R.string.menu_title_settings_save, R.drawable.button_red, null);

			builder.getDialog().show();
		}
		else
		{
			long versionId = version.getVersionId();
			int page = getVersionCode();
			String url = link.getUrl();

			// External links are recorded with a 1-based page, then opened in the app when the
			// helper recognises the URL, otherwise in a browser.
			App.getSdkSession().recordText(versionId, page + 1, url);
			String logMessage = "Log goToUrl: v=" + versionId + ", page=" + (page + 1) + ", link=" + url;

			if(ExternalLinkHelper.isInAppLink(url))
			{
				ExternalLinkHelper.openInApp(url, this);
			}
			else
			{
				openLink(url);
			}
		}
	}

	public void setUiState(UiState state)
	{
		// Replaces the whole flag object, then applies it to the bars at once.
		uiState = state;
		updateUi();
	}

	@Override
	public void onPageRefreshed(PageData pageData)
	{
		// Unlike onPageReady, there is no check that the data belongs to the current page;
		// afterwards the current fragment's layers are set up again.
		if(pageData != null && !TextUtils.isEmpty(pageData.getLabel()))
		{
			pageLabelView.setText(getString(R.string.reader_page_name, pageData.getLabel()));
			pageLabelView.setVisibility(View.VISIBLE);
		}
		else if(pageData != null)
		{
			pageLabelView.setText(null);
			pageLabelView.setVisibility(View.GONE);
		}

		PDFFragment fragment = getCurrentFragment();
		if(fragment != null)
		{
			fragment.initGaLayers();
		}
	}

	// Toggles the status bar and action bar
	@Override
	public void dismiss()
	{
		// Don't toggle in edit mode
		if(!slidingMenu.isMenuShowing() && !slidingMenu.isSecondaryMenuShowing() && !displayController.isEditable())
		{
			// Each flag is inverted on its own: from both set, both are cleared, and from mixed
			// flags they swap. Nothing changes while a menu is open or annotations are being
			// edited.
			boolean statusBarVisible = uiState.hasFlag(UiState.STATUS_BAR_VISIBLE);
			boolean actionBarVisible = uiState.hasFlag(UiState.ACTION_BAR_VISIBLE);

			uiState.setFlag(UiState.STATUS_BAR_VISIBLE, !statusBarVisible);
			uiState.setFlag(UiState.ACTION_BAR_VISIBLE, !actionBarVisible);

			updateUi();
		}
	}

	// UI visibility flags
	public static class UiState
	{
		/**
		 * These are bit positions, not masks; the defaults set bits 0 and 1, so flags starts at 3.
		 */
		public static final int STATUS_BAR_VISIBLE = 0;
		public static final int ACTION_BAR_VISIBLE = 1;
		public static final int ANNOTATIONS_VISIBLE = 2;

		private int flags = 0;

		UiState()
		{
			setFlag(STATUS_BAR_VISIBLE, true);
			setFlag(ACTION_BAR_VISIBLE, true);
			setFlag(ANNOTATIONS_VISIBLE, false);
		}

		int getFlags()
		{
			return flags;
		}

		public final void setFlag(int flag, boolean isSet)
		{
			if(isSet)
			{
				flags |= (1 << flag);
			}
			else
			{
				flags &= ~(1 << flag);
			}
		}

		public final boolean hasFlag(int flag)
		{
			// Tests the bit for the given position; the check works for positions 0..30, because
			// bit 31 would give a negative value.
			return ((1 << flag) & flags) > 0;
		}

		/**
		 * Restores the raw int from saved state; when the key is absent it is 0, which hides both
		 * bars.
		 */
		void setFlags(int flags)
		{
			this.flags = flags;
		}
	}

	/* Lifecycle */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reader);

		Global.a(this, 0, "Example Vendor", "licensee@vendor.example", "YOUR-PDF-LICENSE-KEY");

		setupSlidingMenu();
		findViews();
		setupListeners();

		orientation = getResources().getConfiguration().orientation;
		// Created before either state branch, because showVersion reaches onPageChanged, which
		// reads this controller.
		displayController = new GaAnnotationController(this, displayChangeListener);

		if(savedInstanceState != null)
		{
			long versionId = savedInstanceState.getLong(STATE_VERSION_ID, -1);
			// Saved as current position + 1, which showVersion turns back into the position.
			int page = savedInstanceState.getInt(STATE_PAGE_NUMBER);
			int uiState = savedInstanceState.getInt(STATE_UI_STATE, 0);
			Version version = App.getSdkCache().getVersion(versionId);

			showVersion(version, page);

			this.uiState.setFlags(uiState);
			this.navigationHistory.restoreState(savedInstanceState);
			this.contentsController.restoreState(savedInstanceState);
			this.searchController.restoreState(savedInstanceState);
			displayController.restoreState(savedInstanceState);
			mediaPlayer.restoreState(savedInstanceState);
			this.rightDrawerOpened = savedInstanceState.getBoolean(STATE_RIGHT_DRAWER_OPENED, false);
			searchBackVersionId = savedInstanceState.getLong(STATE_SEARCH_BACK_VERSION_ID, -1);
			searchBackPosition = savedInstanceState.getInt(STATE_SEARCH_BACK_POSITION_INDEX, -1);
			administrationBackPage = savedInstanceState.getInt(STATE_ADMINISTRATION_BACK_PAGE_INDEX, -1);
			needToLogData = savedInstanceState.getBoolean(STATE_NEED_TO_LOG_DATA, true);

			// check if rotating. If yes, then don't log
			int newOrientation = savedInstanceState.getInt(STATE_ORIENTATION, orientation);
			// The saved orientation belongs to the previous activity; a different value here means
			// a rotation, so the open is not logged again in onStart.
			if(this.orientation != newOrientation)
			{
				needToLogData = false;
			}

			toggleButton.setSelected(displayController.isVisible());
		}
		else
		{
			// Handle start intent
			Intent intent = getIntent();

			long versionId = intent.getLongExtra("EXTRA_VERSION_ID", -1);
			Version version = App.getSdkCache().getVersion(versionId);
			Document document = App.getSdkCache().getDocument(version.getDocumentId());

			// Any format other than PDF throws IllegalArgumentException.
			if(document.getFormat() != Document.DocumentFormat.PDF)
			{
				throw new IllegalArgumentException("wrong document format: " + document.getFormat());
			}

			int pageNumber = intent.getIntExtra("EXTRA_PAGE_NUMBER", version.getLastSeenPage());

			// A search hit carries a document page, which is mapped to a pager position first.
			if(intent.hasExtra("EXTRA_SEARCH_RESULT"))
			{
				// An unresolved hit falls back to the last seen page rather than failing.
				int resolvedIndex = resolvePageIndex(version, pageNumber - 1);
				pageNumber = resolvedIndex >= 0 ? resolvedIndex + 1 : version.getLastSeenPage();
			}

			showVersion(version, pageNumber);

			ItemParcel searchResultParcel = intent.getParcelableExtra("EXTRA_SEARCH_RESULT");

			if(searchResultParcel != null)
			{
				SearchResult hit = ItemParcel.unwrapItem(searchResultParcel);
				// Applies the hit so its highlights and navigation show on the opened page.
				searchController.applyResult(hit, false);
			}

			toggleButton.setSelected(LookupSettings.getInstance().isVisible());
		}

		updateUi();

		// Registered last, so the keyboard check starts only after the views and version are
		// ready.
		contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDestroy()
	{
		pageViewPager.removeOnPageChangeListener(pageChangeListener);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Paired with the registration in onResume.
		LocalBroadcaster.getInstance(this).unregisterReceiver(unsupportedReceiver);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(rightDrawerOpened)
		{
			slidingMenu.showSecondaryMenu();
		}

		LocalBroadcaster.getInstance(this).registerReceiver(unsupportedReceiver, createActionFilter());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The page is saved 1-based, so onCreate can pass it straight to showVersion.
		super.onSaveInstanceState(outState);

		outState.putInt(STATE_ORIENTATION, orientation);
		outState.putBoolean(STATE_NEED_TO_LOG_DATA, needToLogData);
		outState.putLong(STATE_VERSION_ID, version.getVersionId());
		outState.putInt(STATE_PAGE_NUMBER, pageViewPager.getCurrentItem() + 1);
		outState.putInt(STATE_UI_STATE, uiState.getFlags());
		outState.putBoolean(STATE_RIGHT_DRAWER_OPENED, slidingMenu.isSecondaryMenuShowing());
		outState.putLong(STATE_SEARCH_BACK_VERSION_ID, searchBackVersionId);
		outState.putInt(STATE_SEARCH_BACK_POSITION_INDEX, searchBackPosition);
		outState.putInt(STATE_ADMINISTRATION_BACK_PAGE_INDEX, administrationBackPage);
		navigationHistory.saveState(outState);
		searchController.saveState(outState);
		contentsController.saveState(outState);
		displayController.saveState(outState);
		mediaPlayer.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		contentsController.start();
		navigationHistory.start();

		updateUi();

		// Runs on each start, including returns from other screens, unless needToLogData was
		// cleared before leaving.
		logDocumentOpened(version.getVersionId(), version.isTrialReading() && !version.isOwner());
	}

	@Override
	protected void onStop()
	{
		contentsController.stop();
		navigationHistory.stop();
		// Saves the reader settings, which include the layer visibility read in onCreate.
		LookupSettings.getInstance().save(this);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Annotations hide while the window lacks focus, for example behind a dialog, and audio
		// stops.
		super.onWindowFocusChanged(hasFocus);

		PDFFragment fragment = getCurrentFragment();

		if(fragment != null)
		{
			fragment.setAnnotationsVisible(hasFocus);
		}

		if(!hasFocus)
		{
			stopPlayback();
		}
	}

	@Override
	public VersionInfo getVersionInfo()
	{
		return versionInfo;
	}

	@Override
	public SlidingMenu getSlidingMenu()
	{
		return slidingMenu;
	}

	@Override
	public View getMenuView()
	{
		return overlayView2;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback)
	{
		// Starting any action mode stops audio first.
		stopPlayback();
		return super.startActionMode(callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The sync service gets the first chance to consume the result.
		if(App.getSyncService().handleActivityResult(requestCode, resultCode, intent))
		{
			return;
		}

		if(requestCode == REQUEST_CODE_ADMINISTRATE)
		{
			if(resultCode == RESULT_OK && intent.getExtras() != null)
			{
				// The destination is treated as a 0-based document page and mapped to a pager
				// position; the history records the page left, 1-based, only when it differs.
				int destination = AdministrationBaseActivity.getResultDestination(intent.getExtras()).getPage();
				int currentItemIndex = destination;
				int globalPage = resolvePageIndex(version, currentItemIndex);

				if(globalPage >= 0)
				{
					setCurrentPage(globalPage);

					if(globalPage != administrationBackPage)
					{
						navigationHistory.record(version.getVersionId(), administrationBackPage + 1);
					}
				}
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}


	@Override
	public void onBackPressed()
	{
		// Back closes an open menu before leaving the reader.
		if(slidingMenu.isMenuShowing() || slidingMenu.isSecondaryMenuShowing())
		{
			slidingMenu.showContent();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void setupActionBar()
	{
		super.setupActionBar();
		// Sets the custom view whose toolbar children findViews looks up.
		getActionBarOrThrow().setCustomView(R.layout.view_dictionary_normal_actionbar);
	}

	@Override
	protected boolean showsSyncHint()
	{
		return true;
	}


}
