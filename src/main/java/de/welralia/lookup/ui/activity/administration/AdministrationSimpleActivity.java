/*
 * Shows a single panel, either annotations or bookmarks, for one version under the same sliding
 * menu and action bar as the tabbed screen. A type code in the launching intent chooses the panel.
 * The panel lives in the activity's content container, and every lookup finds it by that container
 * id and then checks its type. Loaded data goes to whichever panel is present, a chosen page
 * finishes with a destination, and a title tap cancels.
 */
package de.welralia.lookup.ui.activity.administration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;
import de.welralia.lookup.ui.fragment.BookmarksFragment;

import java.util.List;

import unnamed.AnnotationItem2;
import unnamed.PageNavigator;
import unnamed.PdfAnnotationController;
import unnamed.ResultKeyFactory;

public class AdministrationSimpleActivity extends AdministrationBaseActivity
        implements PageNavigator, PdfAnnotationController.AnnotationHost {

    /**
     * Type codes passed to start; any other value opens no panel.
     */
    static final int ANNOTATIONS_FRAGMENT_TYPE = 1;

    static final int BOOKMARKS_FRAGMENT_TYPE = 2;

    private static final String EXTRA_FRAGMENT_TYPE = "EXTRA_FRAGMENT_TYPE";

    private SlidingMenu slidingMenu;

    private int fragmentType;

    @Override
    public AnnotationsFragment getAnnotationsFragment() {
        return (AnnotationsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onDataLoaded(List<AnnotationItem2> annotations, List<Group> folders, List<AnnotationItem2> bookmarks) {
        super.onDataLoaded(annotations, folders, bookmarks);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only the panel type that is present receives its data, and the other lists are ignored;
        // nothing happens when no panel was added.
        if (fragment instanceof BookmarksFragment) {
            ((BookmarksFragment) fragment).updateBookmarks(bookmarks);
        } else if (fragment instanceof AnnotationsFragment) {
            ((AnnotationsFragment) fragment).updateAnnotations(annotations, folders);
        }
    }

    @Override
    public void showAnnotation(AnnotationItem2 annotation) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof AnnotationsFragment) {
            ((AnnotationsFragment) fragment).deleteAnnotation(annotation);
        }
    }

    @Override
    public void goToPage(int selectedPageNumber) {
        openPageDestination(selectedPageNumber);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sliding menu first and only leaves the activity when the menu is
        // hidden.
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
        // Without extras the type stays 0, so no panel is added and the subtitle is left
        // unchanged.
        if (getIntent().getExtras() != null) {
            fragmentType = getIntent().getExtras().getInt(EXTRA_FRAGMENT_TYPE);
        }
        // On recreation the fragment manager restores the existing panel, so a new one is created
        // only on first launch.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            switch (fragmentType) {
                case ANNOTATIONS_FRAGMENT_TYPE:
                    fragment = new AnnotationsFragment();
                    break;
                case BOOKMARKS_FRAGMENT_TYPE:
                    fragment = new BookmarksFragment();
                    break;
            }
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(android.R.id.content, fragment);
                transaction.commit();
            }
        }
        setupSlidingMenu();
        bindViews();
    }

    public static void start(Activity activity, long versionId, int fragmentType, int requestCode) {
        Intent starter = new Intent(activity, AdministrationSimpleActivity.class);
        // The type code travels with the version id that the base onCreate reads.
        putVersionId(versionId, starter).putExtra(EXTRA_FRAGMENT_TYPE, fragmentType);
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

    /**
     * The subtitle names the panel type, and title taps end the activity with RESULT_CANCELED and
     * no data.
     */
    private void bindViews() {
        View customView = getActionBarOrThrow().getCustomView();
        TextView subtitleView = (TextView) customView.findViewById(R.id.text_subtitle);
        switch(fragmentType) {
            case ANNOTATIONS_FRAGMENT_TYPE:
                subtitleView.setText(R.string.annotations2358bbfb);
                break;
            case BOOKMARKS_FRAGMENT_TYPE:
                subtitleView.setText(R.string.bookmarks);
                break;
        }
        View titleView = customView.findViewById(R.id.text_title);
        titleView.setOnClickListener(view -> {
            setResult(RESULT_CANCELED, null);
            finish();
        });
    }

    private void openPageDestination(int selectedPageNumber) {
        // Same destination as the tabbed screen: the version id plus the page, returned with
        // RESULT_OK.
        finishWithDestination(ResultKeyFactory.of(getVersion().getVersionId(), selectedPageNumber));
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
