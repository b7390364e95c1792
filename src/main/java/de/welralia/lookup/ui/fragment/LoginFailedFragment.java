/*
 * Error dialog for an account whose login failed, built entirely from fragment arguments.
 * newInstance flattens the optional login provider into its social network type and provider id.
 * onCreateDialog rebuilds the provider, reads the other values into fields and picks a message by
 * account type. The dialog's only button restarts GadgetsActivity with the same name, password,
 * provider and type.
 */
package de.welralia.lookup.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.GadgetsActivity;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import java.util.Objects;

import unnamed.DialogBuilder;

/**
 * Shows an error for an account that failed to log in and reopens the gadget activity from its button.
 */
public class LoginFailedFragment extends BaseDialogFragment
{

    public static final String TAG = LoginFailedFragment.class.getSimpleName();

    private static final String EXTRA_ACCOUNT_NAME = "EXTRA_ACCOUNT_NAME";
    /**
     * Stored as given, so the value read back may be null.
     */
    private static final String EXTRA_ACCOUNT_PASSWORD = "EXTRA_ACCOUNT_PASSWORD";
    /**
     * These two provider keys are written only when a provider was passed.
     */
    private static final String EXTRA_ACCOUNT_LOGIN_PROVIDER = "EXTRA_ACCOUNT_LOGIN_PROVIDER";
    private static final String EXTRA_ACCOUNT_LOGIN_PROVIDER_ID = "EXTRA_ACCOUNT_LOGIN_PROVIDER_ID";
    private static final String EXTRA_ACCOUNT_TYPE = "EXTRA_ACCOUNT_TYPE";

    private String accountName;
    private String accountPassword;
    private ReaderLoginProvider loginProvider;
    private GadgetsActivity.SourceType accountType;
    /**
     * Reads the fields filled in onCreateDialog, which runs before the dialog can be clicked.
     */
    private android.view.View.OnClickListener retryListener = v -> GadgetsActivity.start(getActivity(), accountName, accountPassword, loginProvider, accountType);

    /**
     * @return message depending on the account type.
     */
    @Nullable
    private String getErrorMessage()
    {
        // PAK messages include the account name, READER uses a fixed text, and any other type
        // yields null, so the dialog shows no message.
        switch (accountType)
        {
            case PAK:
                return getResources().getString(R.string.login_failed_pak_message, accountName);

            case READER:
                return getResources().getString(R.string.login_failed_reader_message);

            default:
                return null;
        }
    }

    /**
     * @param name     of an existing account, that was used to open gadget activity.
     * @param password optional account passphrase.
     * @param provider optional social provider.
     * @param type     of the account that was used to open gadget activity.
     * @return new instance.
     */
    public static LoginFailedFragment newInstance(@NonNull String name, @Nullable String password, @Nullable ReaderLoginProvider provider, @NonNull GadgetsActivity.SourceType type)
    {
        final LoginFailedFragment fragment = new LoginFailedFragment();
        final Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT_NAME, name);
        args.putString(EXTRA_ACCOUNT_PASSWORD, password);

        // onCreateDialog uses the presence of the type key to decide whether to rebuild a
        // provider.
        if (provider != null)
        {
            args.putSerializable(EXTRA_ACCOUNT_LOGIN_PROVIDER, provider.getType());
            args.putString(EXTRA_ACCOUNT_LOGIN_PROVIDER_ID, provider.getProviderId());
        }

        args.putSerializable(EXTRA_ACCOUNT_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // Throws if the fragment was not created through newInstance.
        accountName = Objects.requireNonNull(getArguments()).getString(EXTRA_ACCOUNT_NAME);
        accountPassword = getArguments().getString(EXTRA_ACCOUNT_PASSWORD);

        if (getArguments().containsKey(EXTRA_ACCOUNT_LOGIN_PROVIDER))
        {
            final SocialNet socialNet = (SocialNet) getArguments().getSerializable(EXTRA_ACCOUNT_LOGIN_PROVIDER);

            // An OpenID provider is rebuilt from its stored id, and any other network from the
            // network value alone. Without the keys, loginProvider stays null.
            if (socialNet == SocialNet.OPEN_ID)
            {
                final String id = getArguments().getString(EXTRA_ACCOUNT_LOGIN_PROVIDER_ID);
                loginProvider = new ReaderLoginProvider(id);
            }
            else
            {
                loginProvider = new ReaderLoginProvider(socialNet);
            }
        }

        accountType = (GadgetsActivity.SourceType) getArguments().getSerializable(EXTRA_ACCOUNT_TYPE);
        final DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitleRes(R.string.login_failed_title);
        builder.setMessage(getErrorMessage());
        // The button labelled OK is the retry action and sits in the negative slot.
        builder.setNegativeButton(R.string.ok, R.drawable.ic_dialog_yes, retryListener);
        return builder.getDialog();
    }
}
