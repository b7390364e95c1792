/*
 * Shows a full-screen, untitled dialog that asks the user to subscribe to an annotation group and
 * reports the choice to the bookshelf held by App. The static show method packs name, subtitle and
 * URI into a Parcelable in the fragment arguments, so the data survives fragment recreation.
 * onViewCreated reads that data back to fill the message. Confirming calls confirmSubscription and
 * dismisses; the dismiss button, a touch outside or back all cancel, which reaches
 * cancelSubscription through onCancel.
 */
package de.welralia.lookup.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.Objects;

public class SubscribeToAnnotationGroupDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Fragment tag shared by show, dismissIfShown and isShown; a lookup under any other tag would
     * not find this dialog.
     */
    private static final String TAG = "SubscribeToAnnotationGroupDialog";

    private static final String ARG_SUB_DATA = "ARG_SUB_DATA";

    private SubscriptionData subscriptionData;

    public static void show(String name, String subtitle, String uri, FragmentManager fragmentManager) {
        SubscribeToAnnotationGroupDialog dialog = SubscribeToAnnotationGroupDialog.newInstance(name, subtitle, uri);
        dialog.show(fragmentManager, TAG);
    }

    public static boolean dismissIfShown(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        // Returns true only when a fragment of this class sits under TAG; another fragment type
        // under the same tag is left alone and false is returned.
        if (fragment instanceof SubscribeToAnnotationGroupDialog) {
            ((SubscribeToAnnotationGroupDialog) fragment).dismiss();
            return true;
        } else return false;
    }

    public static boolean isShown(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        return fragment instanceof SubscribeToAnnotationGroupDialog;
    }

    /**
     * Data goes into the arguments bundle because the framework recreates fragments through the
     * no-argument constructor and restores only their arguments.
     */
    private static SubscribeToAnnotationGroupDialog newInstance(String name, String subtitle, String uri) {
        SubscriptionData subscriptionData = new SubscriptionData(name, subtitle, uri);
        Bundle args = new Bundle();
        args.putParcelable(ARG_SUB_DATA, subscriptionData);

        SubscribeToAnnotationGroupDialog fragment = new SubscribeToAnnotationGroupDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static SubscriptionData getSubscriptionData(Bundle arguments) {
        if (arguments != null) {
            return (SubscriptionData) arguments.getParcelable(ARG_SUB_DATA);
        } else return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_to_annotation_group_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws if the arguments carry no subscription data, so the dialog has to be created
        // through show.
        subscriptionData = Objects.requireNonNull(getSubscriptionData(getArguments()));

        TextView messageView = view.findViewById(R.id.txt_subscription_message);
        // The format string receives the URL first and the subtitle second; the name is not shown.
        messageView.setText(getString(R.string.msg_subscription_for_annotations, subscriptionData.getUrl(), subscriptionData.getSubtitle()));

        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_dismiss).setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside cancels the dialog, which runs onCancel and so cancels the pending
        // subscription.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // dismiss() after a confirm does not reach this method, so each choice triggers exactly
        // one of cancelSubscription and confirmSubscription.
        App.getBookshelf().cancelSubscription();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_confirm:
                App.getBookshelf().confirmSubscription();
                dismiss();
                break;
            case R.id.btn_dialog_dismiss:
                // Cancelling instead of dismissing routes this button through onCancel, giving it
                // the same effect as a touch outside.
                getDialog().cancel();
                break;
        }
    }

    /**
     * Carries the dialog's three strings through the arguments bundle; the parcel constructor
     * reads them in the order writeToParcel writes them, so both must change together.
     */
    private static final class SubscriptionData implements Parcelable {

        private String name;
        private String subtitle;
        private String url;

        SubscriptionData(String name, String subtitle, String url) {
            this.name = name;
            this.subtitle = subtitle;
            this.url = url;
        }

        SubscriptionData(Parcel in) {
            // A null name written to the parcel makes this throw on restore, so name must be
            // non-null even though the plain constructor accepts null.
            this.name = Objects.requireNonNull(in.readString());
            this.subtitle = in.readString();
            this.url = in.readString();
        }

        String getSubtitle() {
            return subtitle;
        }

        String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.subtitle);
            dest.writeString(this.url);
        }

        public static final Creator<SubscriptionData> CREATOR = new Creator<SubscriptionData>() {
            @Override
            public SubscriptionData createFromParcel(Parcel source) {
                return new SubscriptionData(source);
            }

            @Override
            public SubscriptionData[] newArray(int size) {
                return new SubscriptionData[size];
            }
        };
    }
}
