/*
 * Shows a dialog for one annotation group, found by the uuid argument, that creates its share,
 * shows its link, shares that link and removes the share. On first creation it either syncs
 * groups, when the group is still new, or requests the group's share info. The listener registered
 * with the SDK storage updates the views when share info or a newly created share comes back.
 * Changes to the shared flag or share name are written into the group and reported through
 * ShareListener.onGroupChanged. Errors show an error dialog and close this one; progress and the
 * link survive recreation through the saved state.
 */
package de.welralia.lookup.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;

import java.util.Objects;

import unnamed.ApiException;
import unnamed.ConfirmationHelper;
import unnamed.ConnectionListenerAdapter;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.ShareHelper;

/**
 * Dialog for sharing an annotation group and showing its share link.
 *
 */
public class ShareAnnotationGroupDialog extends DialogFragment implements
        View.OnClickListener {


    /**
     * Receives the group after this dialog has changed its shared flag or share name.
     */
    public interface ShareListener {


        void onGroupChanged(Group group);
    }

    private static final String ARG_SHARE = "ARG_SHARE";


    private Group group;

    private View progressView;
    private View shareInfoView;
    private TextView linkText;
    private EditText shareNameEdit;

    private View sharedInfoView;
    private View createShareButton;

    private View shareLinkButton;
    private View unshareButton;

    /**
     * Set by newInstance() or setListenerIfShown(). It is not kept in the arguments, so a dialog
     * recreated by the framework has a null listener until setListenerIfShown() is called.
     */
    private ShareListener listener;

    /**
     * Registered in onViewCreated and removed in onDestroyView(). Sync callbacks matter only while the group
     * is still new, and share-info callbacks update the views on the UI thread.
     */
    private ConnectionListenerAdapter shareListener = new ConnectionListenerAdapter() {

        @Override
        public void onShareInfoFailed(String uuid, ApiException exception) {
            showError(exception);
        }

        // After a sync the group is reloaded by uuid. Once storage reports it as no longer new,
        // its share info is requested, a step the first-creation path skips for new groups.
        @Override
        public void onSyncCompleted() {
            if (!group.isNew()) return;

            group = App.getSdkStorage().getGroup(Objects.requireNonNull(group).getUuid());

            if (group != null && !group.isNew()) {
                App.getSdkStorage().requestShareInfo(group);
            }
        }

        @Override
        public void onSyncFailed(ApiException exception) {
            // A sync failure closes the dialog with an error only while the group is still new.
            if (!group.isNew()) return;

            showError(exception);
        }

        @Override
        public void onShareInfoLoaded(final String uuid, final String url, final String shareName) {
            // A null url means the group has no share. The name field is then enabled and
            // prefilled from Preferences for the current login.
            postToUi(() -> {
                setProgressVisible(false);
                if (url != null) {
                    shareNameEdit.setText(shareName);
                    linkText.setText(url);
                    setSharedState(true);

                    // The listener is told only when the shared flag or the name actually differs.
                    // For example, a group already shared as "Notes" that loads as "Notes"
                    // produces no callback.
                    if (!group.isShared() || !Objects.equals(group.getShareName(), shareName)) {
                        group.setShared(true);
                        group.setShareName(shareName);
                        listener.onGroupChanged(group);
                    }
                } else {
                    setSharedState(false);
                    String name = Preferences.getAnnotationsGroupShareName(App.getAccountManager().getCurrentLogin());
                    shareNameEdit.setText(name);
                }
            });
        }


        @Override
        public void onShareCreated(final String uuid, final String url) {
            postToUi(() -> {
                setProgressVisible(false);
                linkText.setText(url);
                setSharedState(true);


                group.setShared(true);
                // The name is read back from the field, which onClick() disabled when it requested
                // the share, so it still holds the trimmed name that was sent.
                group.setShareName(getShareName());

                listener.onGroupChanged(group);

            });
        }

        @Override
        public void onShareCreateFailed(String uuid, ApiException exception) {
            showError(exception);
        }
    };

    /**
     * Runs r on the UI thread through the host activity and drops it when the fragment has no
     * activity, so callbacks after detach do nothing.
     */
    private void postToUi(Runnable r) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }


    /**
     * Trimmed field text; for example, "  Notes " becomes "Notes".
     */
    private String getShareName() {
        return shareNameEdit.getText().toString().trim();
    }

    private String getLink() {
        return linkText.getText().toString();
    }

    /**
     * This visibility is what onSaveInstanceState() stores as the progress state.
     */
    private boolean isProgressShown() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses the same tag that setListenerIfShown() looks for.
     */
    public static void show(String uuid, ShareListener listener, FragmentManager manager) {
        ShareAnnotationGroupDialog dialog = newInstance(uuid, listener);
        dialog.show(manager, "ShareAnnotationGroupDialog");
    }

    private static ShareAnnotationGroupDialog newInstance(String uuid, ShareListener listener) {
        Bundle args = new Bundle();
        args.putString(ARG_SHARE, uuid);

        ShareAnnotationGroupDialog dialog = new ShareAnnotationGroupDialog();
        dialog.setArguments(args);

        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Lets a recreated host attach its listener again to a dialog the manager already holds.
     * Returns false when no dialog with that tag exists.
     */
    public static boolean setListenerIfShown(ShareListener listener, FragmentManager manager) {
        final Fragment fragment = manager.findFragmentByTag("ShareAnnotationGroupDialog");
        if (fragment instanceof ShareAnnotationGroupDialog) {
            ((ShareAnnotationGroupDialog) fragment).setListener(listener);
            return true;
        }
        return false;
    }

    protected void setListener(ShareListener listener) {
        this.listener = listener;
    }

    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The shared state disables the name field and shows the link area, the unshare button and the
     * share-link button. The unshared state does the reverse and shows only the create button.
     */
    private void setSharedState(boolean shared) {
        if (shared) {
            shareNameEdit.setEnabled(false);
            sharedInfoView.setVisibility(View.VISIBLE);
            unshareButton.setVisibility(View.VISIBLE);
            shareLinkButton.setVisibility(View.VISIBLE);
            createShareButton.setVisibility(View.GONE);
        } else {
            shareNameEdit.setEnabled(true);
            sharedInfoView.setVisibility(View.GONE);
            unshareButton.setVisibility(View.GONE);
            shareLinkButton.setVisibility(View.GONE);
            createShareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_shared, container, false);


        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        createShareButton = view.findViewById(R.id.createShareButton);
        createShareButton.setOnClickListener(this);
        shareLinkButton = view.findViewById(R.id.shareLinkButton);
        shareLinkButton.setOnClickListener(this);
        unshareButton = view.findViewById(R.id.unshareButton);
        unshareButton.setOnClickListener(this);

        TextView shareLabel = view.findViewById(R.id.shareLabel);
        // A master group gets the whole-group label; any other group gets the normal share label.
        shareLabel.setText(group.isMaster() ? R.string.share_entire_group : R.string.share_label);

        shareNameEdit = view.findViewById(R.id.shareNameEdit);
        linkText = view.findViewById(R.id.linkText);
        shareInfoView = view.findViewById(R.id.shareInfoView);
        sharedInfoView = view.findViewById(R.id.sharedInfoView);
        progressView = view.findViewById(R.id.progressView);

        // Progress stays visible until a storage callback hides it. A new group is synced first,
        // because share info is requested only for groups that are no longer new.
        if (savedInstanceState == null) {
            // set from group on first creation
            setSharedState(group.isShared());
            setProgressVisible(true);

            if (group.isNew()) {
                App.getSdkStorage().syncGroups();
            } else {
                App.getSdkStorage().requestShareInfo(group);
            }

        } else {
            // recover from old state
            if (savedInstanceState.getBoolean("STATE_PROGRESS", false)) {
                setProgressVisible(true);
            }

            // No request is sent after recreation. An empty or missing saved link, such as the ""
            // stored for an unshared group, restores the unshared state.
            String link = savedInstanceState.getString("STATE_LINK", null);
            setSharedState(!TextUtils.isEmpty(link));
            linkText.setText(link);
        }

        // Registered only after every view field is set, since the callbacks write to them;
        // onDestroyView() removes it.
        App.getSdkStorage().addListener(shareListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialogTheme);

        // Both the arguments and the uuid must be present, otherwise requireNonNull throws. The
        // group is read from storage again on every creation, recreation included.
        String groupId = Objects.requireNonNull(getArguments()).getString(ARG_SHARE);
        group = App.getSdkStorage().getGroup(Objects.requireNonNull(groupId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the progress state and the link are saved; the group is reloaded in onCreate() from the
        // uuid argument.
        outState.putBoolean("STATE_PROGRESS", isProgressShown());
        outState.putString("STATE_LINK", linkText.getText().toString());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.getSdkStorage().removeListener(shareListener);
    }

    private void showError(ApiException exception) {
        exception.printStackTrace();

        postToUi(() -> {
            // dismiss() follows right away, so the error dialog takes the place of this one.
            DialogBuilder builder = DialogHelper.createDialog(requireActivity(), exception, -1);

            builder.setNegativeButton(R.string.ok, R.drawable.ic_close, null);
            builder.getDialog().show();
            dismiss();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareLinkButton: {
                // The displayed link and the share-title string are handed to ShareHelper.
                String title = getString(R.string.dialog_share_title);


                String link = getLink();
                ShareHelper.shareText(requireContext(), "shared group", link, title);

            }
            break;
            case R.id.createShareButton: {
                // The field is disabled and progress shown before the request, so the name cannot
                // change until onShareCreated runs. The trimmed name is also stored through
                // Preferences.
                shareNameEdit.setEnabled(false);
                setProgressVisible(true);

                String shareName = getShareName();
                App.getSdkStorage().shareGroup(group, shareName);
                Preferences.setAnnotationsGroupShareName(shareName);

                DeviceUtils.hideKeyboard(requireActivity(), shareNameEdit);

            }
            break;

            case R.id.unshareButton: {

                // The confirmation names the share and its link. Only a confirmed unshare calls
                // storage and closes the dialog, without waiting for a result and without
                // notifying the listener.
                String message = getString(R.string.dialog_unshare_message,
                        getShareName(),
                        getLink());
                ConfirmationHelper.show(requireActivity(), message, R.string.unshare, view -> {
                    App.getSdkStorage().unshareGroup(group);
                    dismiss();
                });
            }
            break;

            default:
                break;
        }

    }
}
