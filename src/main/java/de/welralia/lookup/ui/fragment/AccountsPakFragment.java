/*
 * Screen for adding and removing paks. A login and password form submits through the app's account
 * manager, and a list below shows the paks the SDK reporter currently holds. The fragment is
 * registered as the account manager's listener only between onResume and onPause, and its
 * callbacks re-enable the form and rebuild the list. Submitting disables the form until a callback
 * such as onReadersLoaded, onReadersLoadError or onPakDeactivated turns it back on.
 * PolicyDefaults.DEFAULT_STATE chooses the hints and description text, and decides whether an
 * empty password is rejected.
 */
package de.welralia.lookup.ui.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.Pak;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.GadgetsActivity;
import de.welralia.lookup.ui.fragment.base.BaseFragment;
import de.welralia.lookup.ui.view.ScheduleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiException;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.FeatureFlag2;
import unnamed.LoginDialogs;
import unnamed.PolicyDefaults;
import unnamed.RequirementLevel;
import unnamed.SocialLoginController;
import unnamed.ViewFinder;

public class AccountsPakFragment extends BaseFragment
    implements View.OnClickListener, TextView.OnEditorActionListener, SocialLoginController.Listener {

  private TextView descriptionView;
  private EditText loginField, passwordField;
  private View submitButton;
  private View infoView;
  private View listContainer;
  private ScheduleView pakList;
  private PakAdapter adapter;

  public AccountsPakFragment() {
    // An empty arguments Bundle is set at construction, so getArguments() returns a Bundle instead
    // of null.
    setArguments(new Bundle());
  }

  private void clearFields() {
    loginField.setText(null);
    passwordField.setText(null);
  }

  /**
   * Runs its checks in priority order: a login already among the reporter's paks (compared
   * ignoring case), then missing input, then no network. Each of these ends in an informational
   * dialog. Only when none of them applies does activation start.
   */
  private void addPak() {
    final String login = loginField.getText().toString();
    final String pass =  passwordField.getText().toString();

    final boolean loginEmpty = TextUtils.isEmpty(login);
    // The password counts as missing only under the REQUIRED policy. For example, login "abc" with
    // an empty password passes under OPTIONAL or DISABLED but is rejected under REQUIRED.
    final boolean passwordEmpty = PolicyDefaults.DEFAULT_STATE == RequirementLevel.REQUIRED &&
        TextUtils.isEmpty(pass);
    final boolean invalid = loginEmpty || passwordEmpty;
    final boolean alreadyActivated = App.getSdkReporter().getPaks().stream()
        .anyMatch(pak -> pak.getLogin().equalsIgnoreCase(login));

    AlertDialog dialog;
    // The duplicate check comes first, so an existing login gets the already-activated message
    // even when the password is also missing.
    if (alreadyActivated) {
      DialogBuilder dialogBuilder = DialogHelper.createDialog(
          getActivity(), "pak.already.activated", R.string.pak_already_activated, login
      );
      dialogBuilder.setPositiveButton(R.string.label_ok, R.drawable.acp_blue, null);
      dialog = dialogBuilder.create();
    } else if (invalid) {
      DialogBuilder dialogBuilder = DialogHelper.createDialog(
          getActivity(), "", R.string.pak_error_invalid
      );
      dialogBuilder.setPositiveButton(R.string.label_ok, R.drawable.acp_blue, null);
      dialog = dialogBuilder.create();
    } else if (App.isNetworkAvailable()) {
      // With sync off or READER_PAKS disabled, login starts at once with no confirmation. The form
      // stays disabled until a listener callback re-enables it.
      if (!Preferences.isSyncEnabled() ||
          !App.getReaderStore().isEnabled(FeatureFlag2.READER_PAKS)) {
        setFormEnabled(false);
        App.getAccountManager().loginPak(login, pass);
        return;
      }

      DialogBuilder dialogBuilder = new DialogBuilder(getContext());
      dialogBuilder.setTitle(R.string.pak_activation_after_sync);
      dialogBuilder.setMessage(R.string.hint_restore_synced_locations);
      // The form is disabled and login starts only from the positive button. Cancel leaves the
      // form enabled and untouched.
      dialogBuilder.setPositiveButton(R.string.action_sign_in, R.drawable.acp_blue, v -> {
        setFormEnabled(false);
        App.getAccountManager().loginPak(login, pass);
      });
      dialogBuilder.setNegativeButton(R.string.label_cancel, R.drawable.acp_gray, null);
      dialog = dialogBuilder.create();
    } else {
      DialogBuilder dialogBuilder = DialogHelper
          .createDialog(getActivity(), "offline", R.string.pak_offline_mode_1, login);
      dialogBuilder.setPositiveButton(R.string.label_ok, R.drawable.acp_blue, null);
      dialog = dialogBuilder.create();
    }

    dialog.show();
  }

  /**
   * If the account manager still holds a PAK login request, the fields are refilled with its login
   * and password and the form is kept disabled. This way, returning to the screen shows those
   * credentials and a second submit is blocked.
   */
  private void restoreSavedLogin() {
    SocialLoginController.LoginRequest request = App.getAccountManager().findRequestByType(
        SocialLoginController.LoginRequest.RequestType.LOGIN,
        SocialLoginController.LoginRequest.Destination.PAK
    );

    if (null != request) {
      setFormEnabled(false);

      loginField.setText(request.login);
      passwordField.setText(request.password);
    }
  }

  /**
   * Hides the whole list section when there are no paks. Otherwise the list goes to the adapter,
   * which sorts it, and the rows are redrawn. While the section is hidden, the adapter keeps its
   * previous data.
   */
  private void refreshList() {
    List<Pak> paks = App.getSdkReporter().getPaks();
    if (paks.isEmpty()) {
      listContainer.setVisibility(View.GONE);
    } else {
      listContainer.setVisibility(View.VISIBLE);
      adapter.setPaks(paks);
      adapter.notifyDataSetChanged();
    }
  }
  private void setEnabledWithAlpha(boolean enabled, View... views) {
    // Disabled views are drawn at half opacity and enabled ones at full opacity.
    for (View v : views) {
      v.setEnabled(enabled);
      v.setAlpha(enabled ? 1f : 0.5f);
    }
  }
  private void setFormEnabled(boolean enabled) {
    setEnabledWithAlpha(enabled, loginField, passwordField, submitButton);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_accounts_pak, container, false);
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    descriptionView = view.findViewById(R.id.pakDescription);
    loginField = view.findViewById(R.id.inputLogin);
    passwordField = view.findViewById(R.id.inputPassword);
    infoView = view.findViewById(R.id.pakInfoIcon);
    submitButton = view.findViewById(R.id.submitButton);
    listContainer = view.findViewById(R.id.pakListContainer);
    pakList = view.findViewById(R.id.pakList);

    submitButton.setOnClickListener(this);
    passwordField.setOnEditorActionListener(this);

    adapter = new PakAdapter();
    pakList.setAdapter(adapter);

    // DISABLED turns the login field into a standalone code field that can submit by itself,
    // because it also gets the editor listener. OPTIONAL and REQUIRED differ only in the password
    // hint.
    switch (PolicyDefaults.DEFAULT_STATE) {
      case DISABLED:
        loginField.setHint(R.string.hint_pak_code);
        descriptionView.setText(R.string.account_pak_description_code);
        infoView.setVisibility(View.GONE);
        loginField.setOnEditorActionListener(this);
        break;
      case OPTIONAL:
        loginField.setHint(R.string.hint_login_optional);
        descriptionView.setText(R.string.account_pak_description_optional);
        infoView.setVisibility(View.VISIBLE);
        passwordField.setHint(R.string.hint_password_optional);
        break;
      case REQUIRED:
        loginField.setHint(R.string.hint_login_optional);
        descriptionView.setText(R.string.account_pak_description_optional);
        infoView.setVisibility(View.VISIBLE);
        passwordField.setHint(R.string.hint_password_required);
        break;
    }
  }

  @Override
  public void onSocialLogin(SocialNet net, boolean result) {
  }
  @Override
  public void onPakActivatedListener(Pak pak, boolean result) {
    refreshList();
  }
  @Override
  public void onPakDeactivated(Pak pak, boolean result) {
    clearFields();
    setFormEnabled(true);
    refreshList();

    if (!result) {
      DialogBuilder dialogBuilder = new DialogBuilder(getContext());
      dialogBuilder.setTitle(R.string.ax_error);
      dialogBuilder.setMessage((App.getReaderStore().isEnabled(FeatureFlag2.READER_PAKS) &&
          null != pak && pak.isReader()) ? R.string.pak_unable_to_deactivate_complex1 :
          R.string.pak_unable_to_deactivate
      );
      dialogBuilder.setNeutralButton(R.string.label_ok, R.drawable.acp_blue, null);
      dialogBuilder.create().show();
    }
  }
  @Override
  public void onSocialLoginError(ApiException error) {
    LoginDialogs.showError(this, error);
  }
  @Override
  public void onReadersLoadError(String login, String password) {
    setFormEnabled(true);
  }
  @Override
  public void onPaksLoaded(List<Pak> paks) {
    refreshList();
  }
  @Override
  public void onPakActivationFailed(Pak pak, String error) {
    // For this one error code the form stays disabled. Any other failure re-enables it.
    if (!"pak.is.bound.to.other.reader.account".equals(error)) {
      setFormEnabled(true);
    }
  }
  @Override
  public void onNewPakErrors(List<Pak> pakFailedList) {
    refreshList();
  }
  @Override
  public void onPakDeactivationError(String login, String password) {
    // Only redraws the rows, so each row re-checks whether a LOGOUT request for its login still
    // exists.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onGadgetDisassociationError(String readerName, String login, ApiException error) {}
  @Override
  public void onGadgetsLoaded(String readerName, List<GadgetNameAndMac> list) {}
  @Override
  public void onGadgetListLoaded(List<GadgetNameAndMac> list) {}
  @Override
  public void onGadgetsLoadError(String readerName, ApiException error) {}
  @Override
  public void onReadersLoaded(String login, String[] loginNames) {
    setFormEnabled(true);
  }
  @Override
  public void onReaderLoadingStarted() {}
  @Override
  public void onLoadingChanged(boolean isLoading) {
    refreshList();
  }
  @Override
  public void onPakLogout(String login) {}
  @Override
  public void onReaderLogin(ApiException error, ReaderLoginDTO readerLoginDTO) {}
  @Override
  public void onLoadingError(ApiException error) {}
  @Override
  public void onLogout() {
    refreshList();
  }
  @Override
  public void onRegistration() {}
  @Override
  public void onRabrsAuth(String login) {
    LoginDialogs.showRabrsAuth(this, login);
  }
  @Override
  public void onLoginSucceeded() {}
  @Override
  public void onLogoutError(ApiException error) {
    LoginDialogs.showLogoutError(this, error);
  }
  @Override
  public void onGadgetDisassociated(String readerName, String login) {}
  @Override
  public void onRabrsError(ApiException error) {
    LoginDialogs.showRabrsError(this, error);
  }
  @Override
  public void onBusyChanged(boolean busy) {
    LoginDialogs.showBusy(this, busy);
  }
  @Override
  public void onReaderLogoutError(ApiException error) {}
  @Override
  public void onReaderRegistrationError(ApiException error) {}
  @Override
  public void onReaderLoginError(ApiException error) {}
  @Override
  public void onReadersError(String readerName, ApiException error) {}
  @Override
  public void onPasswordSaved(String token) {}
  @Override
  public void onPasswordSavingError(ApiException error) {}

  @Override
  public void onPause() {
    // Removing the listener here pairs with adding it in onResume, so callbacks are only taken
    // while the fragment is resumed.
    App.getAccountManager().removeListener(this);
    super.onPause();
  }
  @Override
  public void onResume() {
    super.onResume();
    // After registering, any pending login is restored into the form and the list is reloaded,
    // which picks up changes made while the fragment was paused.
    App.getAccountManager().addListener(this);

    restoreSavedLogin();
    refreshList();
  }
  @Override
  public void onRefresh() {
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.submitButton:
        addPak();
        break;
    }
  }
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    switch (v.getId()) {
      case R.id.inputLogin:
        if (PolicyDefaults.DEFAULT_STATE != RequirementLevel.DISABLED
            && actionId != EditorInfo.IME_ACTION_DONE) return false;
        // falls through to the password field handling

      case R.id.inputPassword:
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
            actionId == EditorInfo.IME_ACTION_DONE) {
          if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            addPak();
          }

          return true;
        }
    }
    return false;
  }

  /**
   * Backs the pak list with recycled rows bound in bindView. setPaks sorts the very list it is
   * given.
   */
  private class PakAdapter extends BaseAdapter {

    private List<Pak> paks = new ArrayList<>();

    /**
     * Fills a row from a pak in three steps. The label and icon look come from isPakActive, and
     * the checked state comes from updateCheckedState. Which control is visible depends on the
     * reader flag and on whether a LOGOUT request exists for this login.
     */
    private View bindView(View convertView, final Object obj) {

      final Pak pak = (Pak) obj;

      final View loginIcon = ViewFinder.findCachedView(convertView, R.id.listItemIcon);
      final ImageView pakIcon = (ImageView) ViewFinder.findCachedView(convertView, R.id.pakIcon);
      final TextView login = (TextView) ViewFinder.findCachedView(convertView, R.id.listItemLabel);
      final View remove = ViewFinder.findCachedView(convertView, R.id.listItemButton);
      final View checkbox = ViewFinder.findCachedView(convertView, R.id.pakCheckBox);
      final Switch toggle = (Switch) ViewFinder.findCachedView(convertView, R.id.pakCheckBoxReader);

      login.setText(pak.getLogin());

      final Resources res = getResources();
      if (isPakActive(pak)) {
        login.setTextColor(res.getColor(R.color.acp_black));
        pakIcon.setAlpha(1f);
        loginIcon.setEnabled(true);
      } else {
        // An inactive pak gets a dimmed label, with a different colour for reader paks and other
        // paks.
        login.setTextColor(res.getColor(
            pak.isReader() ? R.color.acp_checkbox_disable : R.color.acp_checkbox_focus_disable)
        );
        pakIcon.setAlpha(.5f);
        loginIcon.setEnabled(false);
      }

      updateCheckedState(pak, checkbox, toggle);

      pakIcon.setOnClickListener(v ->
        GadgetsActivity.start(
            getActivity(), pak.getLogin(), pak.getPassword(), null, GadgetsActivity.SourceType.PAK
        )
      );
      remove.setOnClickListener(v -> confirmRemove(convertView, pak));
      // The switch handles its own release. It resets to the pak's computed state instead of the
      // tapped one, routes through confirmRemove, and returns true to consume the release; other
      // touch actions pass through.
      toggle.setOnTouchListener((v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          updateCheckedState(pak, toggle);
          confirmRemove(convertView, pak);

          return true;
        }
        return false;
      });

      SocialLoginController.LoginRequest request = App.getAccountManager().findRequestByLogin(
          SocialLoginController.LoginRequest.RequestType.LOGOUT,
          SocialLoginController.LoginRequest.Destination.PAK,
          pak.getLogin()
      );
      boolean isReader = pak.isReader();
      // Three layouts. With a LOGOUT request, the remove button is hidden, and a reader pak shows
      // a greyed, disabled switch while any other pak shows the checkbox. A reader pak without
      // such a request shows an enabled switch. Every other pak shows only the remove button. Each
      // branch sets all three views, since a recycled row may still carry another pak's layout.
      if (null != request) {
        remove.setVisibility(View.GONE);
        if (isReader) {
          checkbox.setVisibility(View.GONE);
          toggle.setVisibility(View.VISIBLE);
          toggle.setEnabled(false);
          toggle.setAlpha(.5f);
        } else {
          checkbox.setVisibility(View.VISIBLE);
          toggle.setVisibility(View.GONE);
        }
      } else if (isReader) {
        remove.setVisibility(View.GONE);
        checkbox.setVisibility(View.GONE);
        toggle.setVisibility(View.VISIBLE);
        toggle.setEnabled(true);
        toggle.setAlpha(1f);
      } else {
        remove.setVisibility(View.VISIBLE);
        checkbox.setVisibility(View.GONE);
        toggle.setVisibility(View.GONE);
      }

      return convertView;
    }

    /**
     * An inactive reader pak with READER_PAKS enabled is logged in again with its stored
     * credentials, without a dialog. Every other case asks for confirmation first. On yes, the pak
     * is logged out and the row is rebound at once.
     */
    private void confirmRemove(View view, Pak pak) {
      if (App.getReaderStore().isEnabled(FeatureFlag2.READER_PAKS) &&
          pak.isReader() && !isPakActive(pak)) {
        App.getAccountManager().loginPak(pak.getLogin(), pak.getPassword());
      } else {
        DialogBuilder dialogBuilder = new DialogBuilder(getContext());
        dialogBuilder.setTitle(R.string.pak_confirm_deactivation_title);
        dialogBuilder.setMessage(AccountsPakFragment.this.getString(
            R.string.pak_confirm_deactivation_message, pak.getLogin()));
        dialogBuilder.setPositiveButton(R.string.action_disassociate, R.drawable.acp_blue, v -> {
              App.getAccountManager().logoutPak(pak.getLogin());
              bindView(view, pak);
            }
        );
        dialogBuilder.setNegativeButton(R.string.label_no, R.drawable.acp_gray, null);
        dialogBuilder.create().show();
      }
    }
    private void updateCheckedState(Pak pak, View... views) {
      // A pak shows as checked unless all three of these hold: READER_PAKS is enabled, the pak is
      // a reader pak, and it is blocked. For example, a blocked non-reader pak still shows as
      // checked. CompoundButtons get setChecked and other views get setSelected.
      final boolean active = !App.getReaderStore().isEnabled(FeatureFlag2.READER_PAKS) ||
          !pak.isReader() || !pak.isBlocked();

      for (View v : views) {
        if (v instanceof CompoundButton) {
          ((CompoundButton) v).setChecked(active);
        } else {
          v.setSelected(active);
        }
      }
    }

    private boolean isPakActive(Pak pak) {
      // Active means not blocked, valid and activated; if any one fails, the row is dimmed.
      return !pak.isBlocked() && pak.isValid() && pak.isActivated();
    }

    public void setPaks(List<Pak> paks) {
      // Keeps a reference to the caller's list and sorts it in place by login, with null paks and
      // paks with a null login placed after the rest.
      this.paks = paks;
      Collections.sort(paks, (lhs, rhs) -> {
        if (lhs == null || lhs.getLogin() == null) {
          return 1;
        } else if (rhs == null || rhs.getLogin() == null) {
          return -1;
        }
        return lhs.getLogin().compareTo(rhs.getLogin());
      });
    }

    @Override
    public int getCount() {
      return paks == null ? 0 : paks.size();
    }
    @Override
    public Object getItem(int position) {
      return paks.get(position);
    }
    @Override
    public long getItemId(int position) {
      return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // A row is inflated only when there is none to recycle, and bindView then sets the row's
      // contents either way.
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(
            R.layout.li_settings_item_button, parent, false
        );
      }

      return bindView(convertView, getItem(position));
    }
  }
}
