/*
 * Collects a name and an optional description for an annotation group, either for a new group or
 * for editing an existing one. Callers use show with the group's current values, which are packed
 * into a Parcelable in the arguments so they survive recreation, or showWithListener for an empty
 * create form. Both register the dialog under one fixed tag. The listener lives only in a field
 * and is not saved, so after recreation the caller must reattach it through attachListener, which
 * finds the dialog by that tag. Editing mode depends solely on whether the arguments carry a
 * non-null group id. Save validates the name, hands the values to the listener and closes the
 * dialog.
 */
package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.R;

import unnamed.DialogBuilder;

public class CreateEditAnnotationGroupDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key under which the GroupArgs parcel is stored.
     */
    private static final String ARG_GROUP = "ARG_GROUP";
    private EditText nameEdit;
    private EditText descriptionEdit;
    /**
     * Null means create mode. The value is copied from the arguments in onViewCreated.
     */
    private String groupId;

    private GroupSaveListener listener;

    public interface GroupSaveListener {
        void onGroupSaved(String id, String name, String description);
    }

    /**
     * Fields are written and read in the same order: id, name, description. Changing one side
     * without the other would mix the values up.
     */
    private static final class GroupArgs implements Parcelable {

        public static final Creator<GroupArgs> CREATOR = new Creator<GroupArgs>() {
            @Override
            public GroupArgs createFromParcel(Parcel in) {
                return new GroupArgs(in);
            }

            @Override
            public GroupArgs[] newArray(int size) {
                return new GroupArgs[size];
            }
        };

        private String groupId;
        private String name;
        private String description;

        private GroupArgs(Parcel source) {
            this.groupId = source.readString();
            this.name = source.readString();
            this.description = source.readString();
        }

        private GroupArgs(String id, String name, String description) {
            this.groupId = id;
            this.name = name;
            this.description = description;
        }

        String getDescription() {
            return description;
        }

        String getName() {
            return name;
        }

        String getGroupId() {
            return groupId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.groupId);
            dest.writeString(this.name);
            dest.writeString(this.description);
        }
    }

    /**
     * The listener is set directly on the new instance; the arguments carry only the three
     * strings.
     */
    private static CreateEditAnnotationGroupDialog newInstance(String id, String name, String description, GroupSaveListener listener) {
        GroupArgs group = new GroupArgs(id, name, description);
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);

        CreateEditAnnotationGroupDialog editDialog = new CreateEditAnnotationGroupDialog();
        editDialog.setArguments(args);
        editDialog.setListener(listener);

        return editDialog;
    }

    /**
     * A null id opens the form in create mode, with the given name and description still
     * prefilled.
     */
    public static void show(
            String id,
            String name,
            String description,
            GroupSaveListener listener,
            FragmentManager fm
    ) {
        newInstance(id, name, description, listener).show(fm, "CreateEditAnnotationGroupDialog");
    }

    /**
     * Returns false when no dialog with the tag is registered, so the caller knows nothing was
     * attached.
     */
    public static boolean attachListener(GroupSaveListener listener, FragmentManager fm) {
        Fragment f = fm.findFragmentByTag("CreateEditAnnotationGroupDialog");

        if (f instanceof CreateEditAnnotationGroupDialog) {
            ((CreateEditAnnotationGroupDialog) f).setListener(listener);
            return true;
        }
        return false;
    }

    /**
     * No arguments are set, so getGroupArgs yields null and the form opens empty in create mode.
     */
    private static CreateEditAnnotationGroupDialog createWithListener(GroupSaveListener listener) {
        CreateEditAnnotationGroupDialog dialog = new CreateEditAnnotationGroupDialog();

        dialog.setListener(listener);
        return dialog;
    }

    public static void showWithListener(GroupSaveListener listener, FragmentManager fm) {
        createWithListener(listener).show(fm, "CreateEditAnnotationGroupDialog");
    }


    /**
     * Shows a message over the activity with the given title and message resources and a single OK
     * button with no action attached.
     */
    private void showMessage(int title, int message) {
        DialogBuilder builder = new DialogBuilder(this.requireActivity());

        builder.setTitleRes(title);
        builder.setMessageRes(message);
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);

        builder.create().show();
    }

    private void showErrorDialog(int message) {
        this.showMessage(R.string.error_title, message);
    }

    private void showWarningDialog(int message) {
        this.showMessage(R.string.info_title, message);
    }

    /**
     * Returns null both for null arguments and for arguments without the group key.
     */
    public static GroupArgs getGroupArgs(Bundle args) {
        GroupArgs result = null;

        if (args != null) {
            result = args.getParcelable(ARG_GROUP);
        }
        return result;
    }

    protected boolean isEditing() {
        return this.groupId != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_annotation_group, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GroupArgs groupArgs = CreateEditAnnotationGroupDialog.getGroupArgs(this.getArguments());
        int text;

        if (groupArgs != null) {
            this.groupId = groupArgs.getGroupId();
        }
        TextView title = view.findViewById(R.id.dialog_title);
        // The title and the save label switch between edit and create wording depending on
        // isEditing.
        text = this.isEditing() ? R.string.group_dialog_title_edit : R.string.group_dialog_title_create;
        title.setText(text);

        TextView saveButton = view.findViewById(R.id.group_dialog_save);
        text = this.isEditing() ? R.string.group_dialog_save : R.string.group_dialog_create;
        saveButton.setText(text);
        saveButton.setOnClickListener(this);

        TextView cancelButton = view.findViewById(R.id.group_dialog_cancel);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);

        this.nameEdit = view.findViewById(R.id.annot_group_name);
        this.descriptionEdit = view.findViewById(R.id.annot_group_description);

        if (groupArgs != null) {
            this.nameEdit.setText(groupArgs.getName());
            // Puts the cursor after the prefilled name. The description is filled but its cursor
            // is left where it is.
            this.nameEdit.setSelection(this.nameEdit.getText().length());
            this.descriptionEdit.setText(groupArgs.getDescription());
        }
    }

    protected void setListener(GroupSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(STYLE_NO_TITLE, R.style.GroupDialogTheme);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_dialog_save:
                String name = this.nameEdit.getText().toString().trim();

                // The name is trimmed before the emptiness check, so a name of only spaces is
                // rejected with an error and the form stays open.
                if (name.length() == 0) {
                    this.showErrorDialog(R.string.group_dialog_name_empty);
                } else {
                    // The description is not trimmed, and an empty one is passed as null. For
                    // example, "" becomes null while " " is passed unchanged.
                    String description = this.descriptionEdit.getText().toString();

                    // Receives the existing id when editing, or null when creating.
                    this.listener.onGroupSaved(
                            groupId,
                            name,
                            TextUtils.isEmpty(description) ? null : description
                    );
                    this.dismiss();
                    // After a new group is created, an info message is shown once the form has
                    // closed. Edits show no message.
                    if (!this.isEditing()) {
                        this.showWarningDialog(R.string.group_dialog_warning);
                    }
                }
                break;
            case R.id.group_dialog_cancel:
                this.dismiss();
                break;
        }
    }

}
