/*
 * Shows the devices linked to one account and lets the user unlink them, for either a PAK or a
 * reader account as chosen by SourceType. The start helper packs the account name, password,
 * optional login provider and source type into the intent, and onCreate unpacks them, binds the
 * views and builds the list. Every onResume asks the app's account manager to load the devices
 * again and shows the spinner. Results arrive through the overridden callbacks: each one first
 * calls the base class, then acts only when the event fits this screen's source type. Confirming
 * the dialog for a tapped row sends an unlink request, and for PAK a finished unlink triggers a
 * reload.
 */
package de.welralia.lookup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.util.List;

import unnamed.ApiException;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.GadgetAdapter;
import unnamed.SocialLoginController;

public class GadgetsActivity extends BaseActivity {

    /**
     * Intent extra keys shared by start and onCreate; the two provider keys are present only when
     * start was given a non-null provider.
     */
    private static final String EXTRA_ACCOUNT_NAME              = "EXTRA_ACCOUNT_NAME";
    private static final String EXTRA_ACCOUNT_PASSWORD          = "EXTRA_ACCOUNT_PASSWORD";
    private static final String EXTRA_ACCOUNT_LOGIN_PROVIDER    = "EXTRA_ACCOUNT_LOGIN_PROVIDER";
    private static final String EXTRA_ACCOUNT_LOGIN_PROVIDER_ID = "EXTRA_ACCOUNT_LOGIN_PROVIDER_ID";
    private static final String EXTRA_ACCOUNT_TYPE              = "EXTRA_ACCOUNT_TYPE";

    private View actionBarProgress;
    private TextView statusText2;
    private ListView gadgetList;
    private View loadingView;
    private View emptyView;

    /**
     * Filled from the intent in onCreate; loginProvider stays null when no provider extra was
     * sent.
     */
    private SourceType sourceType;
    private String accountName;
    private String accountPassword;
    private ReaderLoginProvider loginProvider;

    private GadgetAdapter gadgetAdapter;

    private View.OnClickListener backClickListener = view -> GadgetsActivity.this.finish();

    private View.OnClickListener gadgetClickListener = view -> {
        // getPositionForView counts list header rows, while the adapter indexes only its own
        // items, so the header count is subtracted: with one header, a row at list position 3 is
        // adapter item 2.
        int position = gadgetList.getPositionForView(view);

        final GadgetNameAndMac gadget = (GadgetNameAndMac) gadgetAdapter.getItem(position - gadgetList.getHeaderViewsCount());

        // The gadget is captured now, so the later confirmation acts on the row that was tapped.
        showConfirmDialog(new GadgetClickListener(gadget));
    };

    /**
     * Binds the view fields and must run before setupUi, which reads all of them. The view used as
     * the back button is looked up in the action bar's custom view, so the layout from
     * setupActionBar must already be set.
     */
    private void refreshSyncStatus() {
        actionBarProgress = getActionBarOrThrow().getCustomView().findViewById(R.id.gadgets_ab_back);
        statusText2 = findViewById(R.id.gadget_text2);
        gadgetList = findViewById(R.id.gadget_list);
        loadingView = findViewById(R.id.gadget_loading);
        emptyView = findViewById(R.id.gadget_empty);
    }

    /**
     * Maps the source type onto the destination that the account manager uses to match pending
     * requests.
     */
    private SocialLoginController.LoginRequest.Destination getMessageType() {
        switch (sourceType) {
            case PAK:
                return SocialLoginController.LoginRequest.Destination.PAK;
            case READER:
                return SocialLoginController.LoginRequest.Destination.READER;
        }
        return null;
    }

    /**
     * Shows the spinner only if a gadget-loading request for this destination is already pending;
     * otherwise it shows the list, or the empty view if the list is empty.
     */
    private void loadGadgets() {
        boolean inProgress = App.getAccountManager().findRequestByType(SocialLoginController.LoginRequest.RequestType.LOADING_GADGETS, getMessageType()) != null;
        showContent(inProgress);
    }

    private void setupUi() {
        // For a social login, meaning any provider other than NONE, the header shows the stored
        // social network user name; otherwise it shows the account name.
        if (loginProvider != null && loginProvider.getType() != SocialNet.NONE) {
            statusText2.setText(getString(R.string.gadgets_header, Preferences.getSocialNetworkUserName()));
        } else {
            statusText2.setText(getString(R.string.gadgets_header, accountName));
        }

        gadgetAdapter = new GadgetAdapter(this);
        gadgetList.setAdapter(gadgetAdapter);
        gadgetAdapter.setClickListener(gadgetClickListener);

        actionBarProgress.setOnClickListener(backClickListener);

        loadGadgets();
    }

    /**
     * The provider is stored as its SocialNet type plus its provider id, and onCreate rebuilds it
     * from these two values.
     */
    public static void start(Context context, String name, String password, ReaderLoginProvider provider, SourceType type) {
        Intent intent = new Intent(context, GadgetsActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_NAME, name);
        intent.putExtra(EXTRA_ACCOUNT_PASSWORD, password);
        if (provider != null) {
            intent.putExtra(EXTRA_ACCOUNT_LOGIN_PROVIDER, provider.getType());
            intent.putExtra(EXTRA_ACCOUNT_LOGIN_PROVIDER_ID, provider.getProviderId());
        }
        intent.putExtra(EXTRA_ACCOUNT_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * The given listener runs on the yes button, which is set as the negative button. The no
     * button gets no listener.
     */
    private void showConfirmDialog(View.OnClickListener listener) {
        final DialogBuilder builder = new DialogBuilder(this);
        builder.setTitleRes(R.string.confirm_title);
        builder.setMessageRes(R.string.gadget_disassociate_message);
        builder.setNegativeButton(R.string.yes, R.drawable.ic_dialog_yes, listener);
        builder.setPositiveButton(R.string.no, R.drawable.ic_dialog_no, null);
        builder.getDialog().show();
    }

    // While a request is running the spinner is shown; after it, "No devices" shows for an empty list.
    private void showContent(boolean inProgress) {
        if (inProgress) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(gadgetAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void showGadgets(List<GadgetNameAndMac> gadgetNameAndMacList) {
        gadgetAdapter.setItems(gadgetNameAndMacList);
        gadgetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPakLogout(String accountName) {
        super.onPakLogout(accountName);

        // After a PAK logout, a reader screen reloads its reader gadgets using its own stored
        // credentials, not the account named in the event.
        if (sourceType == SourceType.READER) {
            App.getAccountManager().loadReaderGadgets(this.accountName, this.accountPassword, loginProvider);
        }
    }

    @Override
    public void onGadgetDisassociationError(String accountName, String gadgetMac, ApiException e) {
        super.onGadgetDisassociationError(accountName, gadgetMac, e);

        // Errors that DialogHelper reports as ignorable produce no dialog.
        if (sourceType == SourceType.PAK && !DialogHelper.isIgnorable(e)) {
            gadgetAdapter.notifyDataSetChanged();

            final DialogBuilder builder = DialogHelper.createDialog(this, e, -1, accountName);
            builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
            builder.getDialog().show();
        }
    }

    @Override
    public void onGadgetsLoaded(String accountName, List<GadgetNameAndMac> gadgetNameAndMacList) {
        super.onGadgetsLoaded(accountName, gadgetNameAndMacList);

        // A list loaded for a different account is not shown, yet the spinner is hidden either
        // way.
        if (sourceType == SourceType.PAK && accountName.equals(this.accountName)) {
            showGadgets(gadgetNameAndMacList);
        }

        showContent(false);
    }

    @Override
    public void onGadgetsLoadError(String accountName, ApiException e) {
        super.onGadgetsLoadError(accountName, e);

        if (sourceType == SourceType.PAK && !DialogHelper.isIgnorable(e)) {
            gadgetAdapter.notifyDataSetChanged();

            final DialogBuilder builder = DialogHelper.createDialog(this, e, -1);
            builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
            builder.getDialog().show();
        }

        showContent(false);
    }

    @Override
    public void onGadgetListLoaded(List<GadgetNameAndMac> gadgetNameAndMacList) {
        super.onGadgetListLoaded(gadgetNameAndMacList);

        // Reader lists arrive here without an account name, so a reader screen shows any list it
        // receives.
        if (sourceType == SourceType.READER) {
            showGadgets(gadgetNameAndMacList);
        }

        showContent(false);
    }

    @Override
    public void onReadersError(String accountName, ApiException e) {
        super.onReadersError(accountName, e);

        if (sourceType == SourceType.PAK && !DialogHelper.isIgnorable(e)) {
            gadgetAdapter.notifyDataSetChanged();

            final DialogBuilder builder = DialogHelper.createDialog(this, e, -1, accountName);
            builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
            builder.getDialog().show();
        }

        showContent(false);
    }

    @Override
    public void onGadgetDisassociated(String accountName, String gadgetMac) {
        super.onGadgetDisassociated(accountName, gadgetMac);

        // Reloads the list after a successful unlink. The spinner state is not changed here.
        if (sourceType == SourceType.PAK) {
            App.getAccountManager().loadPakGadgets(this.accountName, this.accountPassword);
        }
    }

    @Override
    public void onLoadingError(ApiException e) {
        super.onLoadingError(e);

        // Reader load failures get a dialog here, while PAK failures are handled in
        // onGadgetsLoadError.
        if (sourceType == SourceType.READER && !DialogHelper.isIgnorable(e)) {
            final DialogBuilder builder = DialogHelper.createDialog(this, e, -1);
            builder.setNeutralButton(R.string.ok, R.drawable.ic_dialog_yes, null);
            builder.getDialog().show();

            gadgetAdapter.notifyDataSetChanged();
        }

        showContent(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gadgets);

        // The source type must be present, because onResume switches on it and a switch on a null
        // enum throws.
        sourceType = (SourceType) getIntent().getSerializableExtra(EXTRA_ACCOUNT_TYPE);

        accountName = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        accountPassword = getIntent().getStringExtra(EXTRA_ACCOUNT_PASSWORD);

        if (getIntent().hasExtra(EXTRA_ACCOUNT_LOGIN_PROVIDER)) {
            SocialNet provider = (SocialNet) getIntent().getSerializableExtra(EXTRA_ACCOUNT_LOGIN_PROVIDER);

            // An OpenID provider is rebuilt from its id string; any other SocialNet value is
            // rebuilt from the type alone.
            if (provider == SocialNet.OPEN_ID) {
                String id = getIntent().getStringExtra(EXTRA_ACCOUNT_LOGIN_PROVIDER_ID);
                loginProvider = new ReaderLoginProvider(id);
            } else {
                loginProvider = new ReaderLoginProvider(provider);
            }
        }

        refreshSyncStatus();

        setupUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Loading starts on every resume, so the list refreshes each time the screen comes back.
        // The spinner is shown right after the request is sent and is hidden by the load or error
        // callbacks.
        switch (sourceType) {
            case PAK:
                App.getAccountManager().loadPakGadgets(accountName, accountPassword);
                break;
            case READER:
                App.getAccountManager().loadReaderGadgets(accountName, accountPassword, loginProvider);
                break;
        }

        showContent(true);

        super.onResume();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        getActionBarOrThrow().setCustomView(R.layout.view_actionbar_gadgets);
    }

    public enum SourceType {
        PAK, READER
    }

    private class GadgetClickListener implements View.OnClickListener {

        private GadgetNameAndMac gadget;

        GadgetClickListener(GadgetNameAndMac gadget) {
            this.gadget = gadget;
        }

        @Override
        public void onClick(View view) {

            // The two account kinds take the same data in a different argument order. The gadget's
            // getIfv value identifies the device to unlink.
            switch (sourceType) {
                case PAK:
                    App.getAccountManager().disassociatePakGadget(accountName, accountPassword, gadget.getIfv());
                    break;
                case READER:
                    App.getAccountManager().disassociateReaderGadget(gadget.getIfv(), accountName, accountPassword, loginProvider);
                    break;
            }

            gadgetAdapter.notifyDataSetChanged();
        }
    }
}
