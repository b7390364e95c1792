/*
 * Base activity that screens extend to get shared behaviour: a localized context, optional
 * fullscreen, a custom-view action bar, a full-screen overlay that reports sync status, and
 * default dialogs for account, PAK and reader-login callbacks. The activity registers itself with
 * the account manager and the sync status in onResume and unregisters in onPause, so those
 * callbacks arrive only while it is in the foreground. The overlay is built in onPostCreate, which
 * Android runs before onResume, so refreshSyncStatus always finds overlayView set once the
 * listeners are registered. On destroy it leaves the content manager and strips drawables from its
 * view tree.
 */
package de.welralia.lookup.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Pak;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.AccountsActivity;
import de.welralia.lookup.ui.activity.GadgetsActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationBaseActivity;
import de.welralia.lookup.ui.fragment.LoginFailedFragment;

import java.util.List;

import unnamed.ApiException;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.ItemHandler;
import unnamed.Lifecycle;
import unnamed.LocaleUtils;
import unnamed.LoginDialogs;
import unnamed.PurchaseDialogs;
import unnamed.SocialLoginController;
import unnamed.SyncStatus;
import unnamed.VersionNotifier;

/**
 * Many listener callbacks are left empty so a subclass overrides only the ones it needs; the rest
 * show dialogs or drive sync.
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity
        implements SocialLoginController.Listener, VersionNotifier.Listener, ItemHandler<SyncStatus>
{
    /**
     * Null until onPostCreate inflates it; refreshSyncStatus dereferences it together with
     * statusText.
     */
    private View overlayView;
    private TextView statusText;

    /**
     * Called from onCreate after the fullscreen flag: hides the home icon and title and enables
     * the custom view; fails through getActionBarOrThrow when the window has no action bar.
     */
    protected void setupActionBar()
    {
        ActionBar actionBar = getActionBarOrThrow();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Throws instead of returning null so callers can chain calls on the result without checks.
     */
    public ActionBar getActionBarOrThrow()
    {
        ActionBar actionBar = getActionBar();
        if(actionBar == null)
        {
            throw new NullPointerException();
        }
        return actionBar;
    }

    @Override
    public void onSyncUpdated()
    {
        refreshSyncStatus();
    }

    @Override
    public void handle(SyncStatus status)
    {
        // The refresh changes views, so it is posted to the UI thread; this lets the sync status
        // notify from any thread.
        runOnUiThread(() -> refreshSyncStatus());
    }

    @Override
    public void onBusyChanged(boolean busy)
    {
        LoginDialogs.showBusy(this, busy);
    }

    @Override
    public void onRegistration()
    {

    }

    @Override
    public void onReaderRegistrationError(ApiException e)
    {

    }

    @Override
    public void onReaderLoadingStarted()
    {

    }

    @Override
    public void onLoadingError(ApiException e)
    {

    }

    /**
     * The last error is read from SDK storage again here instead of reusing the value already
     * checked.
     */
    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        // A dialog appears only when loading ends with a non-empty last error stored by the SDK
        // storage; nothing is shown when loading starts.
        if(!isLoading && !DialogHelper.isEmptyError(App.getSdkStorage().getLastError()))
        {
            DialogBuilder dialogBuilder = DialogHelper.createDialog(this, App.getSdkStorage().getLastError(), R.string
                    .lbd_reader_loading_error);
            dialogBuilder.setNegativeButton(R.string.ok, R.drawable.vector_profile, null);
            dialogBuilder.getDialog().show();
        }
    }

    @Override
    public void onSocialLogin(SocialNet net, boolean isNeedProceedAfterLogin)
    {

    }

    @Override
    public void onSocialLoginError(ApiException e)
    {
        DialogBuilder dialogBuilder = DialogHelper.createDialog(this, e, -1);
        dialogBuilder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        dialogBuilder.getDialog().show();
    }

    @Override
    public void onLoginSucceeded()
    {
        getClass().getSimpleName();
        String msg = "readerLoggedIn: isInSync - " + App.getSdkStorage().isInSync();

        // A running SDK sync gets a full startSync; otherwise pending changes are flushed, except
        // while the cached state is ANNOTATIONS_SYNCING, when nothing is started.
        if(App.getSdkStorage().isInSync())
        {
            App.getSdkStorage().startSync();
        }
        else if(App.getCacheStore().getSyncStatus().getState() != SyncStatus.SyncState.ANNOTATIONS_SYNCING)
        {
            App.getSdkStorage().flushPendingChanges();
        }
    }

    @Override
    public void onPasswordSaved(String password)
    {

    }

    @Override
    public void onPasswordSavingError(ApiException e)
    {

    }

    @Override
    public void onRabrsAuth(String socNet)
    {
        LoginDialogs.showRabrsAuth(this, socNet);
    }

    @Override
    public void onRabrsError(ApiException e)
    {
        LoginDialogs.showRabrsError(this, e);
    }

    @Override
    public void onLogout()
    {
        getClass().getSimpleName();
        String msg = "readerLoggedOut: isInSync - " + App.getSdkStorage().isInSync();
    }

    @Override
    public void onLogoutError(ApiException e)
    {
        LoginDialogs.showLogoutError(this, e);
    }

    @Override
    public void onSyncRefresh()
    {
        refreshSyncStatus();
    }

    // PAK

    @Override
    public void onPakActivatedListener(Pak pak, boolean needSync)
    {
        getClass().getSimpleName();
    }

    @Override
    public void onPakDeactivated(Pak pak, boolean needSync)
    {
        // Same branch rule as onLoginSucceeded: startSync when in sync, else flush unless
        // annotations are already syncing.
        if(App.getSdkStorage().isInSync())
        {
            App.getSdkStorage().startSync();
        }
        else if(App.getCacheStore().getSyncStatus().getState() != SyncStatus.SyncState.ANNOTATIONS_SYNCING)
        {
            App.getSdkStorage().flushPendingChanges();
        }
    }

    @Override
    public void onPakLogout(String codeWord)
    {
        getClass().getSimpleName();
    }

    @Override
    public void onNewPakErrors(List<Pak> paks)
    {
        // Every PAK with a non-empty error gets its own dialog or fragment, so three failing PAKs
        // open three windows; PAKs with an empty error are skipped.
        for(Pak pak : paks)
        {
            if(DialogHelper.isEmptyError(pak.getError()))
            {
                continue;
            }

            // This error string opens LoginFailedFragment with the PAK's login and password and
            // the PAK source type, instead of a plain message dialog.
            if(pak.getError().equals("limit.of.mac.was.exceeded"))
            {
                LoginFailedFragment fragment = LoginFailedFragment.newInstance(pak.getLogin(), pak.getPassword(), null,
                        GadgetsActivity.SourceType.PAK);
                fragment.show(getSupportFragmentManager(), LoginFailedFragment.TAG);
            }
            else
            {
                DialogBuilder builder = DialogHelper.createDialog(BaseActivity.this, pak.getError(), -1,
                        pak.getLogin());
                builder.setTitleRes(R.string.reg_pak_dialog_negative_error_title);
                builder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
                builder.getDialog().show();
            }
        }
    }

    @Override
    public void onGadgetListLoaded(List<GadgetNameAndMac> gadgetsInfo)
    {

    }

    @Override
    public void onPakActivationFailed(Pak pak, String error)
    {
        // The string check runs before the empty check, so this case opens LoginFailedFragment
        // even though the later branches never see it.
        if(error.equals("limit.of.mac.was.exceeded"))
        {
            LoginFailedFragment fragment = LoginFailedFragment.newInstance(pak.getLogin(), pak.getPassword(), null,
                    GadgetsActivity.SourceType.PAK);
            fragment.show(getSupportFragmentManager(), LoginFailedFragment.TAG);
        }
        else
        {
            if(DialogHelper.isEmptyError(error))
            {
                return;
            }

            // No dialog for this error; the account manager is asked to load the readers of the
            // PAK login instead.
            if("pak.is.bound.to.other.reader.account".equals(error))
            {
                App.getAccountManager().loadPakReaders(pak.getLogin());
            }
            else
            {
                DialogBuilder dialogBuilder = DialogHelper.createDialog(this, error, R.string.pak_logout_failed_error,
                        pak.getLogin());
                dialogBuilder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
                dialogBuilder.getDialog().show();
            }
        }
    }

    @Override
    public void onPakDeactivationError(String pakLogin, String error)
    {
        // An empty error shows nothing.
        if(DialogHelper.isEmptyError(error))
        {
            return;
        }

        final DialogBuilder dialogBuilder = DialogHelper.createDialog(this, error, R.string.gadget_disassociation_failed_error,
                pakLogin);
        dialogBuilder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        dialogBuilder.getDialog().show();
    }

    @Override
    public void onGadgetsLoaded(String pakLogin, List<GadgetNameAndMac> gadgetsInfo)
    {

    }

    @Override
    public void onGadgetsLoadError(String pakLogin, ApiException e)
    {

    }

    @Override
    public void onGadgetDisassociationError(final String pakLogin, String gadgetMac, final ApiException e)
    {

    }

    @Override
    public void onGadgetDisassociated(final String pakLogin, String gadgetMac)
    {
        getClass().getSimpleName();
    }

    @Override
    public void onRefresh()
    {
        PurchaseDialogs.showAlertWithMessageRes((Context) this, R.string.reader_login_email_sent);
    }

    @Override
    public void onVersionOpenError(Document document, Version version, ApiException e)
    {

    }

    @Override
    public void onVersionOpened(Document document, Version version)
    {

    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // An empty stored locale marks the first launch; the device's default language is then
        // used to build the localized context.
        String simpleLanguage = Preferences.getLocale();
        boolean firstLaunch = TextUtils.isEmpty(simpleLanguage);
        if(firstLaunch)
        {
            simpleLanguage = LocaleUtils.getDefaultLocale().getLanguage();
        }
        final ContextWrapper contextWrapper = LocaleUtils.createLocalizedContext(newBase, simpleLanguage);
        if(firstLaunch)
        {
            // On first launch the stored locale becomes the language_it string as read from the
            // already localized resources, so later launches skip the default lookup.
            Preferences.setLocale(contextWrapper.getResources().getString(R.string.language_it));
        }
        // The wrapper must reach super before any resource lookup so the whole activity uses the
        // chosen language.
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Only these four activity types, and only on gaining focus, get the hide-navigation
        // layout flag; other screens keep their system UI flags.
        if(hasFocus && (this instanceof LibraryActivity || this instanceof ReaderActivity
                || this instanceof AccountsActivity || this instanceof AdministrationBaseActivity))
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setupActionBar and before any subclass sets its
        // content.
        if(!Preferences.isNeedToDisplayStatusBar())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setupActionBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Inflated with no parent and added through addContentView with MATCH_PARENT after
        // onCreate, so it sits over the whole content a subclass set there.
        overlayView = View.inflate(this, R.layout.view_overlay, null);
        statusText = (TextView)overlayView.findViewById(R.id.tvStatus);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(overlayView, params);
        // Paired with removeActivity in onDestroy.
        App.getContentManager().addActivity(this);
    }

    /**
     * Subclasses return true to show the banner while the cache lifecycle is STARTED; the default
     * keeps the overlay hidden.
     */
    protected boolean showsSyncBanner()
    {
        return false;
    }

    /**
     * Subclasses return true to show the hint while annotations are syncing; ignored whenever the
     * banner case applies.
     */
    protected boolean showsSyncHint()
    {
        return false;
    }

    private void refreshSyncStatus()
    {
        // The banner wins over the hint: with lifecycle STARTED, state ANNOTATIONS_SYNCING and
        // both overrides true, the banner text is shown; with both overrides false the overlay is
        // always GONE.
        boolean isInSync = App.getCacheStore().getLifecycle().getState() == Lifecycle.LifecycleState.STARTED;
        boolean syncInProgress = App.getCacheStore().getSyncStatus().getState() == SyncStatus.SyncState
                .ANNOTATIONS_SYNCING;
        if(isInSync && showsSyncBanner())
        {
            overlayView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.service_screen_sync_banner_text);
        }
        else if(syncInProgress && showsSyncHint())
        {
            overlayView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.annotations_synchronization);
        }
        else
        {
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registration happens before the refresh so the overlay reflects any sync change made
        // while paused, and no update is missed afterwards.
        App.getAccountManager().addListener((SocialLoginController.Listener) this);
        App.getCacheStore().getSyncStatus().addListener(this);
        refreshSyncStatus();
    }

    @Override
    protected void onPause()
    {
        // Removal mirrors onResume in reverse order before super.onPause.
        App.getCacheStore().getSyncStatus().removeListener(this);
        App.getAccountManager().removeListener((SocialLoginController.Listener) this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        App.getContentManager().removeActivity(this);
        // Starts the recursive cleanup from the content root, which also holds the overlay added
        // in onPostCreate.
        unbindDrawables(findViewById(android.R.id.content));
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void unbindDrawables(final View view)
    {
        // The progress circle of a SwipeRefreshLayout is matched by class name and parent, and
        // neither it nor its children are touched.
        if(view.getClass().getSimpleName().contains("CircleImageView") && view.getParent() instanceof SwipeRefreshLayout)
        {
            // leave the progress circle of a SwipeRefreshLayout untouched
            return;
        }

        if(view.getBackground() != null)
        {
            // The callback is cleared before the background is removed so the drawable keeps no
            // reference back to this view.
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        if(view instanceof ImageView)
        {
            ((ImageView)view).setImageBitmap(null);
        }
        else if(view instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup)view;
            // Depth-first: children are cleaned before their parent removes them.
            for(int i = 0; i < vg.getChildCount(); i++)
            {
                unbindDrawables(vg.getChildAt(i));
            }
            try
            {
                // AdapterView does not support removeAllViews, so its children are cleaned but
                // left attached.
                if(!(view instanceof AdapterView<?>))
                {
                    vg.removeAllViews();
                }
            }
            catch(Exception e)
            {
                // A failing removal is logged and the cleanup of the remaining tree continues.
                Log.e(getClass().getSimpleName(), "unbindDrawables: failed to remove all sub-views");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        App.getSdkSession().flush();
    }

    @Override
    public void onReadersLoadError(String accountLogin, String error)
    {
        // The account login fills the message of the reading-system string.
        final DialogBuilder builder = DialogHelper.createDialog(this, error, R.string.lbd_reading_system_found,
                accountLogin);
        builder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        builder.getDialog().show();
    }

    @Override
    public void onReadersError(String login, ApiException e)
    {

    }

    @Override
    public void onReaderLoginError(ApiException e)
    {

    }

    @Override
    public void onReaderLogoutError(ApiException error)
    {
        // An empty error shows nothing.
        if(DialogHelper.isEmptyError(error))
        {
            return;
        }

        DialogBuilder dialogBuilder = DialogHelper.createDialog(this, error, -1);
        dialogBuilder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        dialogBuilder.getDialog().show();
    }

    @Override
    public void onReaderLogin(ApiException error, ReaderLoginDTO loginDTO)
    {
        DialogBuilder builder;
        // The error message selects the reaction: the not-activated case offers a button that
        // saves the password for the reader login, the gadget-limit case opens
        // LoginFailedFragment, and any other message gets a generic login-failed dialog.
        switch(error.getMessage())
        {
            case "reader.is.not.activated":
                builder = new DialogBuilder(this);
                builder.setTitleRes(R.string.login_dialog_negative_error_title);
                builder.setMessageRes(R.string.reader_not_activated);
                builder.setNegativeButton(R.string.reader_not_activated_login_again, R.drawable.vector_profile, v ->
                {
                    App.getAccountManager().savePasswordForReader(loginDTO.getLogin());
                });
                builder.getDialog().show();
                break;
            case "exceeded.limit.of.readers.gadget":
                // The provider is parsed from the DTO's social-network value, and the reader
                // source type is passed, unlike the PAK case.
                LoginFailedFragment fragment = LoginFailedFragment.newInstance(loginDTO.getLogin(),
                        loginDTO.getPassword(), ReaderLoginProvider.createFromExternalValue(loginDTO.getSocnet()),
                        GadgetsActivity.SourceType.READER);
                fragment.show(getSupportFragmentManager(), LoginFailedFragment.TAG);
                break;
            default:
                builder = DialogHelper.createDialog(this, error, R.string.login_failed_error);
                builder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
                builder.getDialog().show();
                break;
        }
    }

    @Override
    public void onPaksLoaded(List<Pak> resultList)
    {
        // The message is the success text followed by one login per line, e.g. logins a and b give
        // the text, then a, then b; an empty list shows only the text.
        StringBuilder paksListStr = new StringBuilder(getString(R.string.success_loading_paks));
        for(Pak pak : resultList)
        {
            paksListStr.append("\n").append(pak.getLogin());
        }

        DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage(paksListStr.toString());
        builder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        builder.setTitleRes(R.string.success_loading_paks_title);
        builder.getDialog().show();
    }

    @Override
    public void onReadersLoaded(String accountLogin, String[] socialNetworks)
    {
        // The generic message with the account login stays when socialNetworks is null or empty.
        String message = getString(R.string.lbd_reading_system_found, accountLogin);
        if(socialNetworks != null)
        {
            if(socialNetworks.length == 1)
            {
                // A single entry containing "@" is treated as an email address and shown as it is;
                // any other single entry is shown by its provider name.
                if(socialNetworks[0].contains("@"))
                {
                    message = getString(R.string.lbd_reading_system_found_email, socialNetworks[0]);
                }
                else
                {
                    message = getString(R.string.lbd_reading_system_found_sn, SocialLoginController
                            .getProviderName(socialNetworks[0], this));
                }
            }
            else if(socialNetworks.length > 1)
            {
                // Two or more entries are joined with ", " as provider names, e.g. x and y give
                // "name of x, name of y"; here an entry with "@" also goes through
                // getProviderName.
                StringBuilder builder = new StringBuilder();
                boolean first = true;
                for(String socialNetwork : socialNetworks)
                {
                    if(!first)
                    {
                        builder.append(", ");
                    }
                    builder.append(SocialLoginController.getProviderName(socialNetwork, this));
                    first = false;
                }
                message = getString(R.string.lbd_reading_systems_found, builder);
            }
        }
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setTitleRes(R.string.login_dialog_negative_error_title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        dialogBuilder.getDialog().show();
    }
}
