/*
 * Shows a fixed-size dialog that lists every stored group, sorted with the store's group
 * comparator and with the annotation's current groups ticked, and reports the chosen groups back
 * through a listener. Callers open it with show(), which packs the selected groups and the
 * annotation uuid into the arguments and adds the dialog under a fixed tag. The listener is only a
 * field, so after recreation the host must call attachListener with that same tag to be notified
 * again. The in-progress selection is written to saved state so a recreated dialog keeps the
 * user's ticks instead of going back to the arguments.
 */
package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFixedSizedDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import unnamed.AnnotationStore;
import unnamed.GroupPickerAdapter;

public class AnnotationGroupPickerFragment extends BaseFixedSizedDialogFragment implements View.OnClickListener {
    /**
     * Both show() and attachListener() use this tag, so it is the only link between a recreated
     * dialog and its host.
     */
    private static final String TAG = "AnnotationGroupPickerFragment";

    private static final String ARG_GROUPS = "ARG_GROUPS";
    private static final String ARG_ANNOTATION_UUID = "ARG_ANNOTATION_UUID";

    /**
     * Saved-state key for the in-progress selection; onViewCreated prefers it over ARG_GROUPS.
     */
    private static final String STATE_GROUPS = "STATE_GROUPS";

    /**
     * Not kept in arguments or saved state, so it is null after recreation until attachListener
     * sets it again; OK then only dismisses.
     */
    @Nullable
    private GroupPickedListener listener;

    @Nullable
    private GroupPickerAdapter adapter;

    public interface GroupPickedListener {
        void onGroupsPicked(@NonNull List<String> groups, String annotationUuid);
    }

    private List<Group> loadGroups() {
        // The returned list is sorted in place before it reaches the adapter.
        List<Group> groups = App.getSdkStorage().getGroups();
        Collections.sort(groups, AnnotationStore.GROUP_COMPARATOR);
        return groups;
    }

    @NonNull
    private static AnnotationGroupPickerFragment newInstance(@NonNull List<String> selectedGroups,
                                                             @NonNull String annotationUuid,
                                                             @Nullable GroupPickedListener listener) {
        Bundle args = new Bundle();
        // Copied into an ArrayList because Bundle stores string lists only as ArrayList; later
        // changes to the caller's list do not reach the dialog.
        args.putStringArrayList(ARG_GROUPS, new ArrayList<>(selectedGroups));
        args.putString(ARG_ANNOTATION_UUID, annotationUuid);

        AnnotationGroupPickerFragment fragment = new AnnotationGroupPickerFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public static void show(@NonNull List<String> selectedGroups,
                            @NonNull String annotationUuid,
                            @Nullable GroupPickedListener listener,
                            @NonNull FragmentManager fm) {
        newInstance(selectedGroups, annotationUuid, listener).show(fm, TAG);
    }

    public static boolean attachListener(GroupPickedListener listener, @NonNull FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        // Returns false when no fragment has the tag or the tagged fragment is of another type, so
        // the caller can tell whether reattachment happened.
        if (fragment instanceof AnnotationGroupPickerFragment) {
            ((AnnotationGroupPickerFragment) fragment).setListener(listener);
            return true;
        }
        return false;
    }

    private static String getAnnotationUuid(@NonNull Bundle args) {
        return args.getString(ARG_ANNOTATION_UUID);
    }

    @NonNull
    private static List<String> getGroupsArg(@NonNull Bundle args) {
        // Throws NullPointerException if the arguments lack the group list, i.e. the dialog was
        // not built through newInstance.
        return Objects.requireNonNull(args.getStringArrayList(ARG_GROUPS));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_annotation_group_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View backButton = view.findViewById(R.id.back_button);
        // The back button may be absent from the layout, so it is checked; ok and cancel must
        // exist or the next lines throw.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        view.findViewById(R.id.ok_button).setOnClickListener(this);
        view.findViewById(R.id.cancel_button).setOnClickListener(this);
        // After a configuration change the saved selection wins, so unconfirmed ticks survive; on
        // first creation the arguments give the starting selection.
        List<String> selectedGroups
            = (savedInstanceState != null)
                ? Objects.requireNonNull(savedInstanceState.getStringArrayList(STATE_GROUPS))
                : getGroupsArg(Objects.requireNonNull(getArguments()));

        String personalGroupName = getString(R.string.annotation_group_default_name);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new GroupPickerAdapter(loadGroups(), selectedGroups, personalGroupName);
        recyclerView.setAdapter(adapter);
    }

    public void setListener(@Nullable GroupPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the adapter's current selection under STATE_GROUPS for onViewCreated to read
        // back.
        outState.putStringArrayList(STATE_GROUPS, new ArrayList<>(adapter.getSelectedGroups()));
    }

    @Override
    public void onClick(View v) {
        // Back and cancel fall through to dismiss without notifying; ok notifies the listener if
        // set and then dismisses; any other id returns early and leaves the dialog open.
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.cancel_button: {
                break;
            }
            case R.id.ok_button: {
                if (listener != null) {
                    listener.onGroupsPicked(adapter.getSelectedGroups(), getAnnotationUuid(Objects.requireNonNull(getArguments())));
                }
                break;
            }
            default: {
                return;
            }
        }
        dismiss();
    }
}
