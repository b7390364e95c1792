/*
 * Shows one of three account tabs (reading, send and account details), each a fragment looked up
 * by id in the fragment manager, chosen through radio buttons in the content or entries in a
 * sliding side menu. onCreate builds the side menu, binds the views, wires listeners and restores
 * the selection, which ends in restoreState hiding all three fragments and showing the saved or
 * default one. showFragment is the path every tab switch takes: it hides the current fragment,
 * shows the new one, records selectedFragmentResId and updates the title and radio check. An
 * account listener, added in onCreate and removed in onDestroy, calls refreshView so that the
 * reading tab disappears and the selection falls back when the account stops being available.
 */
package de.welralia.lookup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.util.Objects;

import unnamed.PolicyDefaults;
import unnamed.AccessState;
import unnamed.AccountStateListener;

/**
 * An activity class to hold multiple tabs for the "accounts" feature.
 */
public class AccountsActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores selectedFragmentResId and restoreState
     * reads it back.
     */
    private static final String STATE_SELECTED_FRAGMENT_RES_ID = "STATE_SELECTED_FRAGMENT_RES_ID";

    /*
     * UI:
     */

    private View menuButton;
    private View backButton;
    private TextView titleView;
    private RadioGroup radioGroup;
    private RadioButton firstRadioButton;
    private RadioButton secondRadioButton;
    private RadioButton thirdRadioButton;
    private View firstTabView;
    private View secondTabView;
    private View thirdTabView;
    private SlidingMenu slidingMenu;
    /**
     * Starts as 0, which matches none of the three tab ids, so the first showFragment call always
     * proceeds; restoreState sets a real id before the account listener can reach refreshView,
     * which throws on any other id.
     */
    private int selectedFragmentResId;
    /**
     * Both account events lead to the same refreshView, which re-checks availability for the
     * selection and for the reading tab's visibility.
     */
    private AccountStateListener stateListener = new AccountStateListener() {

        @Override
        public void onAvailabilityChanged() {
            refreshView();
        }

        @Override
        public void onAccountChanged() {
            refreshView();
        }
    };

    /*
     * Lifecycle:
     */

    private void refreshSyncStatus(){
        // configure the SlidingMenu
       slidingMenu = new SlidingMenu(this);
       // The side menu must exist before bindViews, because the three tab entries are looked up
       // inside the menu layout set below.
       slidingMenu.setMode(1);
       slidingMenu.setSlidingEnabled(true);
       slidingMenu.setTouchModeAbove(2);
       slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
       slidingMenu.attachToActivity(this, 0);
       slidingMenu.setMenu(R.layout.sliding_menu);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the account manager first, then to the default handling.
        App.getAccountManager().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Inside the account details tab, back first pops that fragment's own child back stack;
        // only when it is empty or hidden does back go to LibraryActivity, and super is not
        // called.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.actAccountsTabAccountDetailsFragment);
        if (fragment != null && fragment.isVisible()
                && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
        }else {
            Intent intent = new Intent(this, LibraryActivity.class);
            // CLEAR_TOP finishes any activities above an existing LibraryActivity in the task
            // instead of stacking a new copy over them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accounts);
        // Order matters: the menu and header must exist before bindViews, the views before
        // setupListeners, and the listener is added last so refreshView never runs while
        // selectedFragmentResId is still 0.
        refreshSyncStatus();
        bindViews();
        setupListeners(savedInstanceState);
        App.getAccountManager().addListener(stateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so the account manager keeps no listener for a
        // destroyed activity.
        App.getAccountManager().removeListener(stateListener);
    }

    /**
     * Maps a radio button id to its tab fragment id; an unknown id is ignored.
     */
    public void onRadioButtonClick(View view) {
        int fragmentResId;

        switch (view.getId()) {
            case R.id.actAccountsRdbReading:
                fragmentResId = R.id.actAccountsTabReadingFragment;
                break;
            case R.id.actAccountsRdbSend:
                fragmentResId = R.id.actAccountsTabSendFragment;
                break;
            case R.id.actAccountsRdbAccount:
                fragmentResId = R.id.actAccountsTabAccountDetailsFragment;
                break;
            default:
                return;
        }

        showFragment(fragmentResId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_FRAGMENT_RES_ID, selectedFragmentResId);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // bindViews later reads the back button, title and menu button out of this custom header
        // via getCustomView.
        getActionBarOrThrow().setCustomView(R.layout.act_accounts_header);
    }

    /*
     * Initialization:
     */

    private void bindViews() {
        // menuButton and radioGroup are null-checked wherever they are used later. The second and
        // third radio fields hold the account and send buttons, in that order.
        View headerView = getActionBarOrThrow().getCustomView();
        backButton = headerView.findViewById(R.id.incActionBarBtnBack);
        titleView = (TextView) headerView.findViewById(R.id.incActionBarTvTitle);
        menuButton = headerView.findViewById(R.id.incActionBarBtnMenu);
        radioGroup = (RadioGroup) findViewById(R.id.actAccountsRg);
        firstRadioButton = (RadioButton) findViewById(R.id.actAccountsRdbReading);
        secondRadioButton = (RadioButton) findViewById(R.id.actAccountsRdbAccount);
        thirdRadioButton = (RadioButton) findViewById(R.id.actAccountsRdbSend);
        firstTabView = slidingMenu.findViewById(R.id.actAccountsMenuReading);
        secondTabView = slidingMenu.findViewById(R.id.actAccountsMenuAccount);
        thirdTabView = slidingMenu.findViewById(R.id.actAccountsMenuSend);
    }

    /**
     * The default fragment, which will be displayed the first time.
     */

    private int getDefaultFragmentId() {
        // Example: with no account available the reading tab cannot be shown, so the account
        // details tab is the fallback.
        if (isAccountAvailable()) {
            return R.id.actAccountsTabReadingFragment;
        } else {
            return R.id.actAccountsTabAccountDetailsFragment;
        }
    }

    /**
     * Hides all contained fragments.
     */

    private void hideFragments() {
        // requireNonNull throws if any of the three tab fragments cannot be found.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment readingFragment = Objects.requireNonNull(fragmentManager
                .findFragmentById(R.id.actAccountsTabReadingFragment));
        Fragment accountDetailsFragment = Objects.requireNonNull(fragmentManager
                .findFragmentById(R.id.actAccountsTabAccountDetailsFragment));
        Fragment sendFragment = Objects.requireNonNull(fragmentManager
                .findFragmentById(R.id.actAccountsTabSendFragment));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(readingFragment);
        transaction.hide(accountDetailsFragment);
        transaction.hide(sendFragment);
        transaction.commit();
    }

    private boolean isAccountAvailable() {
        // && binds tighter than ||, so this is true for AVAILABLE, or for READER_REQUIRED with a
        // logged-in reader; any other state gives false.
        return PolicyDefaults.DEFAULT_AVAILABILITY == AccessState.AVAILABLE ||
                PolicyDefaults.DEFAULT_AVAILABILITY == AccessState.READER_REQUIRED
                && App.getAccountManager().isReaderLoggedIn();
    }

    /**
     * Sets the visibility of the tabs based on the current account availability.
     */
    private void updateTabVisibility() {
        // Only the reading entry depends on account availability; the send and account entries are
        // always made visible.
        int hidden = 0;

        if (!isAccountAvailable()) {
            firstTabView.setVisibility(View.GONE);
            hidden++;
        } else {
            firstTabView.setVisibility(View.VISIBLE);
        }

        secondTabView.setVisibility(View.VISIBLE);
        thirdTabView.setVisibility(View.VISIBLE);

        // the menu is only useful while at least two tabs are shown
        if (hidden >= 2 && menuButton != null) {
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the visibility of the radio buttons based on the current account availability.
     */
    private void updateRadioVisibility() {
        // Same rule as updateTabVisibility, applied to the radio buttons: only the reading button
        // can be hidden.
        int hidden = 0;

        if (!isAccountAvailable()) {
            firstRadioButton.setVisibility(View.GONE);
            hidden++;
        } else {
            firstRadioButton.setVisibility(View.VISIBLE);
        }

        thirdRadioButton.setVisibility(View.VISIBLE);
        secondRadioButton.setVisibility(View.VISIBLE);

        if (hidden >= 2) {
            radioGroup.setVisibility(View.GONE);
        }
    }

    private void refreshView() {
        // Example: the reading tab is selected and the reader logs out under READER_REQUIRED, so
        // it is no longer available and the view switches to the account details tab.
        if (!isFragmentAvailable(selectedFragmentResId)) {
            showFragment(getDefaultFragmentId());
        }
        updateTabVisibility();

        if (radioGroup != null) {
            updateRadioVisibility();
        }
    }

    /**
     * Update this activity's state based on the <code>savedInstanceState</code> and the
     * account availability.
     *
     * @param savedInstanceState The previously saved state of the activity.
     */
    private void restoreState(Bundle savedInstanceState) {
        // All three are hidden first because showFragment only hides the previously selected
        // fragment, and at this point none has been recorded.
        hideFragments();
        // With no saved state, or a bundle lacking the key, the default tab from
        // getDefaultFragmentId is used.
        showFragment(savedInstanceState == null ? getDefaultFragmentId() : savedInstanceState
                .getInt(STATE_SELECTED_FRAGMENT_RES_ID, getDefaultFragmentId()));
    }

    private void setupListeners(final Bundle savedInstanceState) {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (menuButton != null) {
            menuButton.setOnClickListener(menuToggleListener);
        }

        if (radioGroup != null) {
            updateRadioVisibility();
        }

        firstTabView.setOnClickListener(tabClickListener);
        secondTabView.setOnClickListener(tabClickListener);
        thirdTabView.setOnClickListener(tabClickListener);
        updateTabVisibility();
        restoreState(savedInstanceState);
    }

    /*
     * Control:
     */

    private boolean isFragmentAvailable(int fragmentResId) {
        // Only the reading tab depends on the account; any id other than the three tabs, including
        // the initial 0, throws.
        switch (fragmentResId) {
            case R.id.actAccountsTabReadingFragment:
                return isAccountAvailable();
            case R.id.actAccountsTabAccountDetailsFragment:
            case R.id.actAccountsTabSendFragment:
                return true;
        }

        throw new IllegalArgumentException("invalid fragment type for the accounts page.");
    }

    private void showFragment(int fragmentResId) {
        // Selecting the tab that is already shown does nothing, so no transaction is committed and
        // the title is left as is.
        if (fragmentResId != selectedFragmentResId) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment showFragment = Objects.requireNonNull(fragmentManager.findFragmentById(fragmentResId));
            // The null check covers an id for which no fragment is found, in which case only the
            // show is applied.
            Fragment hideFragment = fragmentManager.findFragmentById(selectedFragmentResId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (hideFragment != null) {
                transaction.hide(hideFragment);
            }

            transaction.show(showFragment);
            transaction.commit();
            // Recorded only after the commit, so the next call hides this fragment.
            selectedFragmentResId = fragmentResId;
            updateTitle(fragmentResId);
        }
    }

    private void updateTitle(int fragmentResId) {
        // Stays -1 when fragmentResId is none of the three tabs.
        int buttonResId = -1;

        switch (fragmentResId) {
            case R.id.actAccountsTabReadingFragment:
                titleView.setText(R.string.title_accounts_reading);
                buttonResId = R.id.actAccountsRdbReading;
                break;
            case R.id.actAccountsTabSendFragment:
                titleView.setText(R.string.title_accounts_send);
                buttonResId = R.id.actAccountsRdbSend;
                break;
            case R.id.actAccountsTabAccountDetailsFragment:
                titleView.setText(R.string.title_accounts_account);
                buttonResId = R.id.actAccountsRdbAccount;
                break;
        }

        // The radio group is checked only when a different button is checked, so an already
        // checked button is left alone.
        if (fragmentResId > 0 && radioGroup != null && radioGroup.getCheckedRadioButtonId() != buttonResId) {
            radioGroup.check(buttonResId);
        }
    }


    private View.OnClickListener menuToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The menu button toggles: it closes an open menu and opens a closed one.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else {
                slidingMenu.showMenu();
            }
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The menu is closed before the entry is mapped, so it also closes for an entry id
            // that maps to no tab.
            slidingMenu.showContent();
            int fragmentResId;

            switch (view.getId()) {
                case R.id.actAccountsMenuReading:
                    fragmentResId = R.id.actAccountsTabReadingFragment;
                    break;
                case R.id.actAccountsMenuSend:
                    fragmentResId = R.id.actAccountsTabSendFragment;
                    break;
                case R.id.actAccountsMenuAccount:
                    fragmentResId = R.id.actAccountsTabAccountDetailsFragment;
                    break;
                default:
                    return;
            }

            showFragment(fragmentResId);
        }
    };
}
