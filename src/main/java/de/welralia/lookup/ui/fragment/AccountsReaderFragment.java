/*
 * Drives the reader-account screen. It shows one of three states: the login and registration
 * forms, a panel for external authorization, or the logged-in account with password change and
 * logout. Each user action checks its input fields locally and shows an error dialog on the first
 * failing check; otherwise it hands off to the app-wide login controller and calls refreshViews.
 * refreshViews redraws enabled states and field contents from whatever request of each type the
 * controller still has pending, so the screen reflects work in progress. Controller outcomes
 * arrive through the listener callbacks, which switch panels, clear fields and show dialogs. That
 * listener is registered in onResume and removed in onPause. Social and provider logins come from
 * a Flexbox list whose icons are produced by iconResolver.
 */
package de.welralia.lookup.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.Pak;
import com.cyvotra.mylbw.model.ReaderProvider;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.GadgetsActivity;
import de.welralia.lookup.ui.fragment.base.BaseFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ApiException;
import unnamed.AppConfig;
import unnamed.AuthMode;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.FeatureFlag2;
import unnamed.DeviceUtils;
import unnamed.ProviderAdapter;
import unnamed.ReaderService;
import unnamed.RegistrationDialogs;
import unnamed.SocialLoginController;
import unnamed.SocialLoginController.LoginRequest.Destination;
import unnamed.SocialLoginController.LoginRequest.RequestType;
import unnamed.VersionChooser;

/**
 * Implements the click, editor, login-controller, provider-adapter and auth-callback listeners
 * itself, so every view and service event lands on a method of this instance.
 */
public class AccountsReaderFragment extends BaseFragment
        implements View.OnClickListener,
                   TextView.OnEditorActionListener,
                   SocialLoginController.Listener,
                   ProviderAdapter.OnProviderClickListener,
                   RabrsAuthFragment.AuthCallback {
    private View infoButton;
    private View resetPasswordButton;
    private View noProviderLayout;
    private View guestButton;
    private View contentView;
    private View loggedInPanel;
    private View loginPanel;
    private View rabrsPanel;
    private View registerPanel;
    private View changePasswordButton;
    private View registerButtonView;
    private View loginButton;
    private View logoutButton;
    private View connectedPanel;
    private ImageView accountAvatar;
    private TextView accountNameText;
    private TextView titleText;
    private EditText loginUserInput;
    private EditText loginPasswordInput;
    private EditText currentPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText registerUserInput;
    private EditText registerPasswordInput;
    private EditText registerPasswordConfirmInput;
    private RecyclerView providerList;
    private ProviderAdapter providerAdapter;

    private CheckBox advancedCheckBox;
    private ViewGroup advancedPanel;

    /**
     * Gives the fragment an empty arguments bundle from construction, so getArguments() returns a
     * bundle instead of null.
     */
    public AccountsReaderFragment() {
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the inflated view to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_accounts_reader, container, false);
    }

    /**
     * Looks up every view once, wires the listeners, fills the provider list, and picks the first
     * visible panel from the stored login and the auth mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPanel = view.findViewById(R.id.panel_login);
        rabrsPanel = view.findViewById(R.id.panel_rabrs);
        loggedInPanel = view.findViewById(R.id.logged_in_panel);
        registerPanel = view.findViewById(R.id.panel_register);
        infoButton = view.findViewById(R.id.button_info);
        titleText = view.findViewById(R.id.text_title);
        loginUserInput = view.findViewById(R.id.input_user);
        loginPasswordInput = view.findViewById(R.id.input_password);
        resetPasswordButton = view.findViewById(R.id.button_reset_password);
        loginButton = view.findViewById(R.id.button_login);
        guestButton = view.findViewById(R.id.button_continue_offline);
        contentView = view.findViewById(R.id.content_panel);
        noProviderLayout = view.findViewById(R.id.layout_no_providers);
        accountAvatar = view.findViewById(R.id.image_account_avatar);
        accountNameText = view.findViewById(R.id.text_account_name);
        logoutButton = view.findViewById(R.id.button_logout);
        connectedPanel = view.findViewById(R.id.connected_panel);
        advancedCheckBox = view.findViewById(R.id.checkbox_advanced);
        advancedPanel = view.findViewById(R.id.advanced_panel);
        currentPasswordInput = view.findViewById(R.id.input_current_password);
        newPasswordInput = view.findViewById(R.id.input_new_password);
        confirmPasswordInput = view.findViewById(R.id.input_confirm_new_password);
        changePasswordButton = view.findViewById(R.id.button_change_password);
        registerUserInput = view.findViewById(R.id.input_register_user);
        registerPasswordInput = view.findViewById(R.id.input_register_password);
        registerPasswordConfirmInput = view.findViewById(R.id.input_register_password_confirm);
        registerButtonView = view.findViewById(R.id.button_register);
        // All eight buttons share this fragment as click listener; onClick tells them apart by
        // view id.
        infoButton.setOnClickListener(this);
        resetPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        accountAvatar.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        registerButtonView.setOnClickListener(this);
        advancedCheckBox.setOnCheckedChangeListener(advancedToggleListener);

        // The help button is shown only in the no-external-auth mode, and only when VersionChooser
        // reports a support address for this context.
        boolean showHelpButton = AppConfig.authMode == AuthMode.NONE && VersionChooser.hasSupportEmail(requireContext());
        infoButton.setVisibility(showHelpButton ? View.VISIBLE : View.GONE);

        // Starts as an empty list so the adapter still gets a non-null list when reader providers
        // are turned off.
        List<ReaderProvider> providers = Collections.emptyList();
        if(Preferences.isReaderProvidersEnabled()) {
            providers = App.getReaderService().getProviders();
        }


        // The adapter receives the icon resolver, the provider order from the string array
        // resource, the current providers, and this fragment for provider and social-net clicks.
        providerAdapter = new ProviderAdapter(iconResolver, Arrays.asList(getResources().getStringArray(R.array.provider_order)), providers,this);
        providerAdapter.setIconsVisible(true);
        providerList = view.findViewById(R.id.provider_list);
        providerList.setVisibility(View.VISIBLE);
        // The FlexboxLayout provides a fancy layout for the providers
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(2);
        providerList.setLayoutManager(layoutManager);
        providerList.setAdapter(providerAdapter);

        // Only the last field of each form submits on Enter or Done, and onEditorAction routes
        // each one by its id.
        loginPasswordInput.setOnEditorActionListener(this);
        registerPasswordConfirmInput.setOnEditorActionListener(this);
        confirmPasswordInput.setOnEditorActionListener(this);

        // Panel choice: with no stored login, no-auth mode shows the login and register panels,
        // and any other mode shows only the external-auth panel; with a stored login, only the
        // logged-in panel is shown.
        String userName = App.getReaderAccount().getLogin();

        if(TextUtils.isEmpty(userName)) {
            if(AppConfig.authMode == AuthMode.NONE) {
                loginPanel.setVisibility(View.VISIBLE);
                rabrsPanel.setVisibility(View.GONE);
                loggedInPanel.setVisibility(View.GONE);
                registerPanel.setVisibility(View.VISIBLE);

                // The remembered name is prefilled only on first creation; after recreation the
                // EditText restores whatever the user had typed.
                if(savedInstanceState == null) {
                    String lastLoginName = Preferences.getLastLoginName();
                    if(!TextUtils.isEmpty(lastLoginName)) {
                        loginUserInput.setText(lastLoginName);
                    }
                }
            } else {
                loginPanel.setVisibility(View.GONE);
                rabrsPanel.setVisibility(View.VISIBLE);
                loggedInPanel.setVisibility(View.GONE);
                registerPanel.setVisibility(View.GONE);
            }
        } else {
            loginPanel.setVisibility(View.GONE);
            rabrsPanel.setVisibility(View.GONE);
            loggedInPanel.setVisibility(View.VISIBLE);
            registerPanel.setVisibility(View.GONE);
        }

        if(Preferences.isReaderPaksEnabled()) {
            titleText.setText(R.string.accounts_reader_title_paks);
        } else {
            titleText.setText(R.string.accounts_reader_title);
        }

        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and the first failure picks the dialog: empty fields, wrong
     * current password, mismatched confirmation, length, then connectivity. For example, current
     * matches the stored password and new and confirm are both "abcd": the length check fails (4 <
     * 5) and the dialog gets 5 and 50 as arguments.
     */
    private void submitPasswordChange() {
        // The keyboard is hidden first so it does not cover whichever dialog follows.
        DeviceUtils.hideKeyboard(requireActivity());
        // The entered current password is compared against the password held by the reader
        // account, not against the server.
        String savedPassword = App.getReaderAccount().getPassword();
        String currentPassword = currentPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        DialogBuilder builder;
        if(TextUtils.isEmpty(currentPassword) ||
           TextUtils.isEmpty(newPassword) ||
           TextUtils.isEmpty(confirmPassword)) {

            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_fields_empty);
        } else if(!savedPassword.equals(currentPassword)) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_current_password_wrong);
        } else if(!newPassword.equals(confirmPassword)) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_new_passwords_differ);
        } else if(newPassword.length() < 5 || newPassword.length() > 50) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_password_length, 5, 50);
        } else if(!App.isOnline()) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.offline_error_message);
        } else {
            // After handing off, refreshViews finds the pending password-saving request, refills
            // the fields from it and disables the account section until onPasswordSaved or
            // onPasswordSavingError arrives.
            App.getLoginController().savePassword(savedPassword, newPassword);
            refreshViews();
            return;
        }

        // One OK button serves every error branch; the success branch has already returned and
        // shows no dialog here.
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    /**
     * Clears the change-password form; called once a save finishes or fails and after logout.
     */
    private void clearPasswordFields() {
        currentPasswordInput.setText(null);
        newPasswordInput.setText(null);
        confirmPasswordInput.setText(null);
    }

    private void clearLoginFields() {
        loginUserInput.setText(null);
        loginPasswordInput.setText(null);
    }

    private void clearRegistrationFields() {
        registerUserInput.setText(null);
        registerPasswordInput.setText(null);
        registerPasswordConfirmInput.setText(null);
    }

    private void openHelp() {
        VersionChooser.sendSupportEmail(requireContext());
    }

    /**
     * Checks for empty fields first and connectivity second. On success the controller takes over,
     * and refreshViews disables the form while the LOGIN request is pending.
     */
    private void submitLogin() {
        String userName = loginUserInput.getText().toString();
        String password = loginPasswordInput.getText().toString();
        DialogBuilder builder;
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_login_fields_empty);
        } else if(!App.isOnline()) {
            builder = DialogHelper.createDialog(getActivity(), "offline", R.string.offline_error_message);
        } else {
            App.getLoginController().loginReader(userName, password);
            refreshViews();
            return;
        }

        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    /**
     * Asks for confirmation before logging in when pak support is on and at least one pak is
     * stored; with a null or empty list the login is submitted at once. It follows the same rule
     * as runWithPakWarning.
     */
    private void confirmLogin() {
        List<Pak> paks = App.getPakRepository().getAll();
        if(Preferences.isReaderPaksEnabled() && paks != null && paks.size()>0) {
            final DialogBuilder builder = new DialogBuilder(requireActivity());
            builder.setTitle(R.string.confirm_title);
            builder.setMessage(R.string.accounts_login_confirm_message);
            builder.setPositiveButton(R.string.continue_label, R.drawable.ic_dialog_yes, view ->
                    submitLogin()
            );

            builder.setNegativeButton(R.string.cancel, R.drawable.ic_dialog_no, null);
            builder.create().show();
        } else {
            submitLogin();
        }
    }

    /**
     * Logout runs only after the user answers yes. The message variant depends on the READER_PAKS
     * feature flag rather than on the preference used elsewhere.
     */
    private void confirmLogout() {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(R.string.accounts_logout_title);

        int descRes = App.getFeatures().isEnabled(FeatureFlag2.READER_PAKS)
                      ? R.string.accounts_logout_confirm_paks_message
                      : R.string.accounts_logout_confirm_message;

        builder.setMessage(descRes);
        // refreshViews right after logoutReader picks up the pending LOGOUT request, so the logout
        // button is replaced by the connected panel until onLogout.
        builder.setPositiveButton(R.string.yes, R.drawable.ic_dialog_yes, v -> {
            App.getLoginController().logoutReader();
            refreshViews();
        });
        builder.setNegativeButton(R.string.no, R.drawable.ic_dialog_no, null);
        builder.create().show();
    }

    private void continueOffline() {
        App.getLoginController().authenticateRabrs("lookup://" + App.getInstallationId());
        refreshViews();
    }

    /**
     * The confirmation field is not checked for emptiness on its own: with password "abc12" and an
     * empty confirmation, the mismatch branch reports it.
     */
    private void submitRegistration() {
        String userName = registerUserInput.getText().toString();
        String password = registerPasswordInput.getText().toString();
        String passwordConfirm = registerPasswordConfirmInput.getText().toString();
        DialogBuilder builder;
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_fields_empty);
        } else if(!password.equals(passwordConfirm)) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_passwords_differ);
        } else if(password.length() < 5 || password.length() > 50) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_password_length, 5, 50);
        } else if(!App.isOnline()) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.offline_error_message);
        } else {
            App.getLoginController().registerReaderAccount(userName, password);
            refreshViews();
            return;
        }

        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    /**
     * Uses the user name typed into the login form. On success it hands off without refreshing,
     * because no request type read by the update methods is involved here.
     */
    private void requestPasswordReset() {
        String userName = loginUserInput.getText().toString();
        DialogBuilder builder;
        if(TextUtils.isEmpty(userName)) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.accounts_reset_name_empty);
        } else if(!App.isOnline()) {
            builder = DialogHelper.createDialog(getActivity(), "", R.string.offline_error_message);
        } else {
            App.getLoginController().savePasswordForReader(userName);
            return;
        }

        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    /**
     * When providers are disabled the adapter keeps whatever list it already has.
     */
    private void reloadProviders() {
        if(Preferences.isReaderProvidersEnabled()) {
            List<ReaderProvider> providers = App.getReaderService().getProviders();
            providerAdapter.setProviders(providers);
        }
    }

    /**
     * Opens the gadgets screen with the stored login, password and login provider, marked as
     * coming from the reader source.
     */
    private void openGadgets() {
        String readerName = App.getReaderAccount().getLogin();
        String password = App.getReaderAccount().getPassword();
        ReaderLoginProvider readerProvider = App.getReaderAccount().getLoginProvider();

        GadgetsActivity.start(getActivity(), readerName, password, readerProvider, GadgetsActivity.SourceType.READER);
    }

    /**
     * Maps a social network, plus the matching provider when one is known, to the icon drawn in
     * the list and on the account avatar.
     */
    public interface IconResolver {
        Drawable resolveIcon(SocialNet socialNet, ReaderProvider provider);
    }

    /**
     * The three fixed networks map to bundled drawables. OPEN_ID uses the provider's downloaded
     * icon file when there is one, and the generic OpenID drawable otherwise, including when
     * provider is null. Any other network yields null.
     */
    private IconResolver iconResolver = (socialNet, provider) -> {
        switch(socialNet) {
            case FACEBOOK:
                return ContextCompat.getDrawable(requireActivity(), R.drawable.ic_provider_facebook);
            case TWITTER:
                return ContextCompat.getDrawable(requireActivity(), R.drawable.ic_provider_twitter);
            case GOOGLEPLUS:
                return ContextCompat.getDrawable(requireActivity(), R.drawable.ic_provider_google);
            case OPEN_ID:
                // Drawable.createFromPath returns null if the file cannot be decoded, so a
                // downloaded icon can still end up as no image.
                if(provider!=null && provider.isIconDownloaded()) {
                    return
                            Drawable.createFromPath(provider.getIconPath());
                }
                return ContextCompat.getDrawable(requireActivity(), R.drawable.ic_provider_openid);
            default:
                return null;

        }
    };

    /**
     * Checks the id so the listener only reacts to the advanced checkbox even if attached
     * elsewhere.
     */
    private CompoundButton.OnCheckedChangeListener advancedToggleListener = (compoundButton, checked) -> {
        if(compoundButton.getId()== R.id.checkbox_advanced) {
            setAdvancedExpanded(checked);
        }
    };

    /**
     * Redraws the logged-in panel from controller and account state. A pending LOGOUT request
     * switches to the connected panel. A pending LOGOUT or PASSWORD_SAVING request disables the
     * whole account section, and a pending save refills the password fields from the request.
     */
    private void updateAccountView() {
        SocialLoginController.LoginRequest logoutRequest =
                App.getLoginController().findRequestByType(RequestType.LOGOUT, Destination.READER);
        setConnectedState(logoutRequest != null);

        // For showing state to the user we react on any pending requests.
        SocialLoginController.LoginRequest savingPasswordRequest
                = App.getLoginController().findRequestByType(RequestType.PASSWORD_SAVING, Destination.READER);

        setAccountSectionEnabled(savingPasswordRequest == null && logoutRequest == null);

        if(savingPasswordRequest != null) {
            String oldPassword = savingPasswordRequest.password;
            String newPassword = savingPasswordRequest.newPassword;
            // The new password is written into both the new and the confirmation field, matching
            // what was submitted.
            currentPasswordInput.setText(oldPassword);
            newPasswordInput.setText(newPassword);
            confirmPasswordInput.setText(newPassword);
        }

        String userName = App.getReaderAccount().getLogin();
        ReaderLoginProvider provider = App.getReaderAccount().getLoginProvider();

        boolean loggedIn = App.getReaderAccount().isLoggedIn();

        if(loggedIn) {
            Resources resources = getResources();
            // A logged-in account shows its name in the connected colour; any other state shows it
            // in red.
            accountNameText.setTextColor(resources.getColor(R.color.account_connected_text));
        } else {
            accountNameText.setTextColor(Color.RED);
        }

        // Runs after setAccountSectionEnabled, so for the name text this stricter rule wins: it is
        // enabled only when logged in and nothing is pending.
        setViewsEnabled(loggedIn && savingPasswordRequest == null && logoutRequest == null,
                        accountNameText);

        // A plain account in no-auth mode shows the stored user name with the default avatar and
        // the no-provider layout. Any other account shows the social account name from
        // preferences.
        if(provider.getType() == SocialNet.NONE &&
           AppConfig.authMode == AuthMode.NONE) {

            accountNameText.setText(userName);
            accountAvatar.setImageResource(R.drawable.ic_account_default);
            noProviderLayout.setVisibility(View.VISIBLE);
        } else {
            accountAvatar.setVisibility(View.VISIBLE);

            if(provider.getType() == SocialNet.RABRS) {
                // Rabrs accounts show no avatar icon.
                accountAvatar.setVisibility(View.GONE);
            } else {
                // The adapter looks up the provider by the account's provider id so an OpenID
                // avatar can use that provider's downloaded icon.
                ReaderProvider openIdProvider = providerAdapter.findOpenIdProvider(provider.getProviderId());
                Drawable icon = iconResolver.resolveIcon(provider.getType(), openIdProvider);
                accountAvatar.setImageDrawable(icon);
            }

            noProviderLayout.setVisibility(View.GONE);
            String accountName = Preferences.getSocialAccountName();
            accountNameText.setText(accountName);
        }
    }

    /**
     * A pending LOGIN, SOCIAL_LOGIN or RABRS_AUTH request disables the login form and hides the
     * provider icons.
     */
    private void updateLoginView() {
        SocialLoginController.LoginRequest loginRequest = App.getLoginController().findRequestByType(RequestType.LOGIN,
                                                                    Destination.READER);
        SocialLoginController.LoginRequest socialLogin = App.getLoginController().findRequestByType(RequestType.SOCIAL_LOGIN, Destination.READER);
        SocialLoginController.LoginRequest rabrs = App.getLoginController().findRequestByType(RequestType.RABRS_AUTH, Destination.READER);
        setLoginEnabled(loginRequest == null && socialLogin == null && rabrs == null);
        // React to a started login attempt
        if(loginRequest != null) {
            EditText field;
            String value;
            // Updating user name and password fields with latest data.
            SocialNet socialNet = loginRequest.socialNet;
            // For a plain login the user field shows the request's login name. For a
            // social-network login it is cleared, and the password field still gets the request's
            // password.
            if(socialNet == null || socialNet == SocialNet.NONE) {
                field = loginUserInput;
                value = loginRequest.login;
            } else {
                field = loginUserInput;
                value = null;
            }

            field.setText(value);
            loginPasswordInput.setText(loginRequest.password);
        } else if(socialLogin != null) {
            loginUserInput.setText(null);
            loginPasswordInput.setText(null);
        }
    }

    /**
     * While a registration request is pending, the form is disabled and shows the submitted name
     * and password, with the password repeated in the confirmation field.
     */
    private void updateRegistrationView() {
        SocialLoginController.LoginRequest registrationRequest = App.getLoginController()
                .findRequestByType(SocialLoginController.LoginRequest.RequestType.REGISTRATION,
                   SocialLoginController.LoginRequest.Destination.READER);
        setRegistrationEnabled(registrationRequest == null);
        // React to a started registration attempt
        if(registrationRequest != null) {
            String userName = registrationRequest.login;
            String password = registrationRequest.password;
            registerUserInput.setText(userName);
            registerPasswordInput.setText(password);
            registerPasswordConfirmInput.setText(password);
        }
    }

    /**
     * Registers for login events and refreshes in this callback. It is paired with the removal in
     * onPause, so the fragment never keeps a listener after that callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.getLoginController().addListener(this);
        // Providers are reloaded before refreshViews so the avatar lookup in updateAccountView
        // sees the current provider list.
        reloadProviders();
        refreshViews();
    }

    /**
     * The reader-service listener lives between this callback and onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        App.getReaderService().addListener(readerStateListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getReaderService().removeListener(readerStateListener);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so no controller callback reaches the fragment after it
        // stops being resumed.
        App.getLoginController().removeListener(this);
        super.onPause();
    }

    /**
     * Reads everything from controller and account state, so it can be called any number of times.
     * The account view runs last and overrides the name text's enabled state.
     */
    private void refreshViews() {
        updateLoginView();
        updateRegistrationView();
        updateAccountView();
    }

    /**
     * When pak support is on and the list is non-empty, the action runs only if the user taps
     * continue; cancel drops it. A null or empty list runs it immediately.
     */
    private void runWithPakWarning(List<Pak> paks, Runnable runnable) {
        if(Preferences.isReaderPaksEnabled() && paks != null && paks.size()>0) {
            final DialogBuilder builder = new DialogBuilder(requireActivity());
            builder.setTitle(R.string.confirm_title);
            builder.setMessage(R.string.accounts_login_confirm_message);
            builder.setPositiveButton(R.string.continue_label, R.drawable.ic_dialog_yes, view -> {
                runnable.run();
            });

            builder.setNegativeButton(R.string.cancel, R.drawable.ic_dialog_no, null);
            builder.create().show();
        } else {
            runnable.run();
        }
    }

    // Apply specific enabled/disabled state to group of views.
    private void setViewsEnabled(boolean enabled, View... views) {
        for(View view : views) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }
    
    private void setAccountSectionEnabled(boolean enabled) {
        setViewsEnabled(enabled, accountAvatar, accountNameText, logoutButton, currentPasswordInput,
                        newPasswordInput, confirmPasswordInput, changePasswordButton);
    }
    
    /**
     * While a logout is pending, the connected panel takes the place of the logout button so it
     * cannot be pressed twice.
     */
    private void setConnectedState(boolean connected) {
        if(connected) {
            logoutButton.setVisibility(View.GONE);
            connectedPanel.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            connectedPanel.setVisibility(View.GONE);
        }
    }
    
    private void setLoginEnabled(boolean enabled) {
        setViewsEnabled(enabled, loginUserInput, loginPasswordInput, resetPasswordButton,
                        loginButton, guestButton);
        // Provider icons are hidden along with the form, so no social login can start while
        // another login request is pending.
        providerAdapter.setIconsVisible(enabled);
    }
    
    /**
     * Animates the advanced panel open or closed over 300 ms. It first sets the checkbox so the
     * box matches when the method is called from a dialog rather than by a tap.
     */
    private void setAdvancedExpanded(boolean expanded) {
        advancedCheckBox.setChecked(expanded);

        // Measure the panel to find the height to animate to
        advancedPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int targetHeight = advancedPanel.getMeasuredHeight();
        ValueAnimator animator;
        if(expanded) {
            animator = ValueAnimator.ofInt(0, targetHeight);
        } else {
            animator = ValueAnimator.ofInt(targetHeight, 0);
        }
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            // Each frame writes the animated value into the layout params and reapplies them,
            // which triggers a new layout at that height.
            ViewGroup.LayoutParams params = advancedPanel.getLayoutParams();
            params.height = height;
            advancedPanel.setLayoutParams(params);
        });
        
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel must be visible before growing from height 0. When collapsing, the
                // keyboard is hidden instead so it does not stay over a field that is
                // disappearing.
                if(expanded) {
                    advancedPanel.setVisibility(View.VISIBLE);
                } else {
                    DeviceUtils.hideKeyboard(requireActivity());
                }
                // The checkbox stays disabled for the animation, so a second toggle cannot start
                // an overlapping animator.
                advancedCheckBox.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After collapsing, the panel is removed from layout and the password fields are
                // emptied, so a reopened panel starts blank.
                if(!expanded) {
                    advancedPanel.setVisibility(View.GONE);
                    currentPasswordInput.setText(null);
                    newPasswordInput.setText(null);
                    confirmPasswordInput.setText(null);
                }

                advancedCheckBox.setEnabled(true);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    private void setRegistrationEnabled(boolean enabled) {
        setViewsEnabled(enabled, registerUserInput, registerPasswordInput,
                        registerPasswordConfirmInput, registerButtonView);
    }
    
    @Override
    public void onRegistration() {
        RegistrationDialogs.showSuccess(requireActivity());
        refreshViews();
        clearRegistrationFields();
    }

    @Override
    public void onSocialLogin(SocialNet socialNet, boolean succeeded) {
        refreshViews();
    }

    @Override
    public void onLoginSucceeded() {
        refreshViews();
        clearLoginFields();
        loginPanel.setVisibility(View.GONE);
        rabrsPanel.setVisibility(View.GONE);
        loggedInPanel.setVisibility(View.VISIBLE);
        registerPanel.setVisibility(View.GONE);
        ReaderLoginProvider provider = App.getReaderAccount().getLoginProvider();
        String userName = App.getReaderAccount().getLogin();
        if(provider.getType() == SocialNet.NONE && userName != null) {
            Preferences.setLastLoginName(App.getReaderAccount().getLogin());
        }
    }

    @Override
    public void onLogout() {
        refreshViews();
        clearPasswordFields();

        if(AppConfig.authMode == AuthMode.NONE) {
            loginPanel.setVisibility(View.VISIBLE);
            registerPanel.setVisibility(View.VISIBLE);
        } else {
            rabrsPanel.setVisibility(View.VISIBLE);
            App.getSession().setToken(null);
            App.getSession().setDefaults(App.getSessionDefaults());
            App.getSession().getState().reset();
        }

        loggedInPanel.setVisibility(View.GONE);
        Preferences.setRabrsAccountId(null);
        Preferences.setRabrsToken(null);

        // Prefills the login field with the last plain login name so the user only needs the
        // password.
        String lastLoginName = Preferences.getLastLoginName();
        if(!TextUtils.isEmpty(lastLoginName)) {
            loginUserInput.setText(lastLoginName);
        }
    }

    @Override
    public void onBusyChanged(boolean busy) {
        refreshViews();
    }

    @Override
    public void onReaderLogin(ApiException exception, ReaderLoginDTO loginDTO) {
        refreshViews();
    }

    @Override
    public void onReaderRegistrationError(ApiException apiException) {
        DialogBuilder builder = DialogHelper.createDialog(getActivity(), apiException, -1);
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
        refreshViews();
        apiException.printStackTrace();
    }

    @Override
    public void onReaderLoadingStarted() {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(R.string.info_title);
        builder.setMessage(R.string.accounts_reader_loading);
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    @Override
    public void onReaderLoginError(ApiException exception) {
        DialogBuilder builder = DialogHelper.createDialog(getActivity(), exception, R.string.accounts_login_error);
        builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    @Override
    public void onLoadingError(ApiException exception) {
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        App.getPakRepository().getAll();
        switch(v.getId()) {
            case R.id.button_info:
                openHelp();
                break;
            case R.id.button_continue_offline:
                continueOffline();
                break;
            case R.id.button_register:
                submitRegistration();
                break;
            case R.id.button_reset_password:
                requestPasswordReset();
                break;
            case R.id.button_login:
                confirmLogin();
                break;
            case R.id.image_account_avatar:
                openGadgets();
                break;
            case R.id.button_change_password:
                submitPasswordChange();
                break;
            case R.id.button_logout:
                confirmLogout();
                break;
        }
    }

    @Override
    public void onProviderClick(ReaderProvider provider) {
        List<Pak> paks = App.getPakRepository().getAll();
        runWithPakWarning(paks, () -> {
            App.getLoginController().startLoginWithProvider(getActivity(), provider.getName());
        });        
    }

    @Override
    public void onSocialNetClick(SocialNet socialNet) {
        List<Pak> paks = App.getPakRepository().getAll();
        Runnable runnable;
        switch(socialNet) {
            case FACEBOOK:
                runnable = () -> App.getLoginController().loginFacebook(getActivity());
                break;
            case TWITTER:
                runnable = () -> App.getLoginController().startLoginWithProvider(getActivity(), "twitter");
                break;
            case GOOGLEPLUS:
                runnable = () -> App.getLoginController().loginGoogle(requireActivity());
                break;
            default:
                return;
        }
        runWithPakWarning(paks, runnable);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        switch(v.getId()) {
            case R.id.input_password:
                if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmLogin();
                    consumed = true;
                }
                break;
            case R.id.input_register_password_confirm:
                if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRegistration();
                    consumed = true;
                }
                break;
            case R.id.input_confirm_new_password:
                if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        actionId == EditorInfo.IME_ACTION_DONE) {

                    submitPasswordChange();
                    consumed = true;
                }
                break;
        }

        return consumed;
    }

    @Override
    public void onRabrsAuth(String url) {
        refreshViews();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.panel_rabrs_auth, RabrsAuthFragment.newInstance(url));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onRabrsError(ApiException exception) {
        refreshViews();
        DialogBuilder builder = DialogHelper.createDialog(getActivity(), exception, R.string.accounts_rabrs_error);
        builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    @Override
    public void onAuthResult(String userName, String token, String accountId) {
        Preferences.setRabrsAccountId(accountId);
        Preferences.setRabrsToken(token);
        getChildFragmentManager().popBackStack();
        App.getLoginController().loginWithRabrs(userName, token, accountId);
        
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(R.string.info_title);
        builder.setMessage(R.string.accounts_rabrs_authorized_message);
        builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }

    @Override
    public void onPasswordSaved(String note) {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(R.string.info_title);
        builder.setMessage(R.string.accounts_password_saved);
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, v -> {
            setAdvancedExpanded(false);            
        });
        builder.setOnCancelListener(di -> {
            setAdvancedExpanded(false);
        });
        builder.create().show();
        clearPasswordFields();
        refreshViews();        
    }

    @Override
    public void onPasswordSavingError(ApiException exception) {
        DialogBuilder builder = DialogHelper.createDialog(getActivity(), exception, R.string.accounts_password_save_error);
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
        clearPasswordFields();
        refreshViews();
        updateAccountView();
    }

    /**
     * Reacts only to provider-list changes and icon downloads; load errors, icon errors and
     * authorizations are ignored here.
     */
    private ReaderService.Listener readerStateListener = new ReaderService.Listener() {
        @Override
        public void onProvidersChanged() {
            reloadProviders();
        }

        @Override
        public void onProvidersLoadError(ApiException exception) {
        }

        @Override
        public void onProviderIconError(String url, ApiException exception) {
        }

        @Override
        public void onProviderIconDownloaded(String url) {
            // Passes the URL of the finished icon download to the adapter.
            providerAdapter.markIconDownloaded(url);
        }

        @Override
        public void onProviderAuthorized(String readerId, String accessToken, String authCode) {
        }
    };
}
