/*
 * Hosts a sliding menu and three panels for one version: page thumbnails, bookmarks and
 * annotations. A radio group switches between the panels, and the chosen tab is stored in
 * preferences. The base class resolves the version in onCreate and starts loading in onPostCreate,
 * and onDataLoaded then passes bookmarks and annotations to their fragments. Choosing a page ends
 * the activity with a destination for that version and page, while tapping the title cancels it.
 * The visible panel survives recreation through the index of the checked radio button.
 */
package de.welralia.lookup.ui.activity.administration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvotra.mylbw.model.Group;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;
import de.welralia.lookup.ui.fragment.BookmarksFragment;
import de.welralia.lookup.ui.fragment.ThumbnailsFragment;

import java.util.List;

import unnamed.AnnotationItem2;
import unnamed.PageNavigator;
import unnamed.PdfAnnotationController;
import unnamed.ResultKeyFactory;

public class AdministrationActivity extends AdministrationBaseActivity
        implements PdfAnnotationController.AnnotationHost, PageNavigator, VersionPageAccess {

    /**
     * Tabs kept in preferences; each code starts at 1, so it differs from the zero-based panel
     * index saved in instance state.
     */
    public enum Tab {
        OVERVIEW(1), BOOKMARKS(2), ANNOTATIONS(3);

        public final int code;

        Tab(int code) {
            this.code = code;
        }

        /**
         * Linear search over the tabs; an unknown code such as 0 or 7 gives the default OVERVIEW
         * rather than null.
         */
        public static Tab fromCode(int code) {
            for (Tab t : values()) {
                if (t.code == code)
                    return t;
            }
            return getDefault();
        }

        public static Tab getDefault() {
            return OVERVIEW;
        }
    }

    /**
     * Bundle key for the position of the checked radio button inside the tab group, read back in
     * onRestoreInstanceState.
     */
    private static final String STATE_CURRENT_FRAGMENT_INDEX = "STATE_CURRENT_FRAGMENT_INDEX";

    private static final String ARG_PAGE_NUMBER = "ARG_PAGE_NUMBER";

    private static final String ARG_ACTUAL_PAGE_NUMBER = "ARG_ACTUAL_PAGE_NUMBER";

    private SlidingMenu slidingMenu;

    /**
     * Page numbers passed in by start; both are -1 when the launching intent lacks them.
     */
    private int currentPageNumber;

    private int actualPageNumber;

    private TextView titleView;

    private TextView subtitleView;

    private RadioGroup tabGroup;

    /**
     * Fragment now visible; it stays null until the first showFragment, so that first call has
     * nothing to hide.
     */
    private Fragment currentFragment;

    private ThumbnailsFragment thumbnailsFragment;

    private BookmarksFragment bookmarksFragment;

    private AnnotationsFragment annotationsFragment;

    /**
     * Title taps cancel the activity without result data.
     */
    private View.OnClickListener closeListener = view -> {
        setResult(RESULT_CANCELED, null);
        finish();
    };

    @Override
    public AnnotationsFragment getAnnotationsFragment() {
        return annotationsFragment;
    }

    @Override
    public void onDataLoaded(List<AnnotationItem2> annotations,
                             List<Group> folders, List<AnnotationItem2> bookmarks) {
        // Super runs first, so the base drops its finished task before the fragments are updated.
        super.onDataLoaded(annotations, folders, bookmarks);
        bookmarksFragment.updateBookmarks(bookmarks);
        annotationsFragment.updateAnnotations(annotations, folders);
    }

    @Override
    public void showAnnotation(AnnotationItem2 annotation) {
        annotationsFragment.deleteAnnotation(annotation);
    }

    @Override
    public void goToPage(int selectedPageNumber) {
        openPageDestination(selectedPageNumber);
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getActionBarOrThrow().setCustomView(R.layout.actionbar_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_administration);
        setupSlidingMenu();
        // Read after super.onCreate, which has already resolved the version from the same intent.
        currentPageNumber = getIntent().getIntExtra(ARG_PAGE_NUMBER, -1);
        actualPageNumber = getIntent().getIntExtra(ARG_ACTUAL_PAGE_NUMBER, -1);
        // Views and fragments must be bound before setupContent uses them and before the base
        // starts loading in onPostCreate.
        bindViews();
        setupContent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The version id goes in through the base helper so that the base onCreate can read it back;
     * the result returns to the caller under requestCode.
     */
    public static void start(Activity activity, Version version, int requestCode, int pageNumber, int actualPageNumber) {
        Intent starter = new Intent(activity, AdministrationActivity.class);
        putVersionId(version.getVersionId(), starter)
                .putExtra(ARG_PAGE_NUMBER, pageNumber)
                .putExtra(ARG_ACTUAL_PAGE_NUMBER, actualPageNumber);
        activity.startActivityForResult(starter, requestCode);
    }

    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_behind_width);
        slidingMenu.attachToActivity(this, 0);
        slidingMenu.setMenu(R.layout.fragment_administration_menu);
    }

    private void bindViews() {
        View customView = getActionBarOrThrow().getCustomView();
        titleView = customView.findViewById(R.id.text_title);
        subtitleView = customView.findViewById(R.id.text_subtitle);
        tabGroup = findViewById(R.id.radio_group);
        thumbnailsFragment = (ThumbnailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_thumbnails);
        bookmarksFragment = (BookmarksFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_bookmarks);
        annotationsFragment = (AnnotationsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_annotations);
    }

    private void setupContent() {
        titleView.setText(getVersion().getTitleshort());
        titleView.setOnClickListener(closeListener);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // All three panels start hidden, so showFragment only has to reveal the chosen one.
        fm.hide(bookmarksFragment);
        fm.hide(annotationsFragment);
        fm.hide(thumbnailsFragment);
        fm.commit();

        // The radio button is checked before showFragment because showFragment copies the checked
        // button's label into the subtitle.
        Tab storedTab = Preferences.getAdminTab();
        if (storedTab == Tab.OVERVIEW) {
            tabGroup.check(R.id.radio_button_overview);
            showFragment(thumbnailsFragment);
            // Only the overview panel gets the page numbers, written into its existing arguments
            // bundle.
            Bundle bundle = thumbnailsFragment.getArguments();
            bundle.putInt("EXTRA_CURRENT_PAGE_NUMBER", currentPageNumber);
            bundle.putInt("EXTRA_ACTUAL_PAGE_NUMBER", actualPageNumber);
        } else if (storedTab == Tab.BOOKMARKS) {
            tabGroup.check(R.id.radio_button_bookmarks);
            showFragment(bookmarksFragment);
        } else if (storedTab == Tab.ANNOTATIONS) {
            tabGroup.check(R.id.radio_button_annotations);
            showFragment(annotationsFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        // Showing the panel that is already visible does nothing, and the subtitle is left as it
        // is.
        if (fragment != currentFragment) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                fm.hide(currentFragment);
            }
            fm.show(fragment);
            currentFragment = fragment;
            fm.commit();
            // For example, checking bookmarks and then showing the bookmarks panel sets the
            // subtitle to that button's text.
            int selectedId = tabGroup.getCheckedRadioButtonId();
            TextView radioButton = (TextView) tabGroup.findViewById(selectedId);
            subtitleView.setText(radioButton.getText());
        }
    }

    private void openPageDestination(int selectedPageNumber) {
        // The destination pairs the version id with the page, and finishWithDestination returns it
        // with RESULT_OK.
        finishWithDestination(ResultKeyFactory.of(getVersion().getVersionId(), selectedPageNumber));
    }

    public void onRadioButtonClick(View view) {
        Fragment fragment = null;
        Tab tab;
        // Each branch also stores its tab in preferences, so the next launch opens on it.
        switch (view.getId()) {
            case R.id.radio_button_overview:
                fragment = thumbnailsFragment;
                // The adapter is refreshed on every tap of the overview button, even when that
                // panel is already shown.
                thumbnailsFragment.refreshAdapter();
                // bookmarks are only loaded when switching here from another tab
                if (currentFragment != thumbnailsFragment)
                    thumbnailsFragment.loadBookmarks();
                tab = Tab.OVERVIEW;
                Preferences.setAdminTab(tab);
                break;
            case R.id.radio_button_bookmarks:
                fragment = bookmarksFragment;
                tab = Tab.BOOKMARKS;
                Preferences.setAdminTab(tab);
                break;
            case R.id.radio_button_annotations:
                fragment = annotationsFragment;
                tab = Tab.ANNOTATIONS;
                Preferences.setAdminTab(tab);
                break;
        }
        showFragment(fragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Indexes 0, 1 and 2 map to thumbnails, bookmarks and annotations, which relies on the
        // radio buttons having that child order; any other index, including -1, keeps the panel
        // chosen in onCreate.
        int currentFragmentIndex = savedInstanceState.getInt(STATE_CURRENT_FRAGMENT_INDEX, 0);
        Fragment fragment = null;
        switch(currentFragmentIndex) {
            case 0:
                fragment = thumbnailsFragment;
                break;
            case 1:
                fragment = bookmarksFragment;
                break;
            case 2:
                fragment = annotationsFragment;
                break;
            default:
                return;
        }
        // This runs after onCreate, so the restored panel replaces the one picked from
        // preferences.
        showFragment(fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no button checked, the id is -1, findViewById finds nothing and indexOfChild
        // returns -1, which the restore step ignores.
        int selectedId = tabGroup.getCheckedRadioButtonId();
        View child = tabGroup.findViewById(selectedId);
        int index = tabGroup.indexOfChild(child);
        outState.putInt(STATE_CURRENT_FRAGMENT_INDEX, index);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public View getMenuView() {
        return findViewById(R.id.title_menu);
    }
}
