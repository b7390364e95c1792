/*
 * Shows the groups as check boxes and keeps its own list of checked uuids, which the check
 * listeners edit as the user taps and getSelectedGroups hands back. The personal group is labelled
 * with the given name instead of its stored one.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-choice list of annotation groups, each row a check box with the group's name; the
 * personal group is shown under the given name.
 */
public class GroupPickerAdapter extends RecyclerView.Adapter<GroupPickerAdapter.GroupHolder> {

    static class GroupHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        GroupHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }

    private final List<Group> groups;
    private final List<String> selectedUuids;
    private final String personalGroupName;

    public GroupPickerAdapter(List<Group> groups, List<String> selectedUuids, String personalGroupName) {
        this.groups = groups;
        // Copied, so taps never change the caller's list.
        this.selectedUuids = new ArrayList<>(selectedUuids);
        this.personalGroupName = personalGroupName;
    }

    /**
     * Uuids of the checked groups.
     */
    public List<String> getSelectedGroups() {
        // The live list, not a copy: later taps still change what the caller holds.
        return selectedUuids;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        Group group = groups.get(position);
        // Cleared before setChecked because a recycled box still carries the listener of the group
        // it showed before, which would otherwise add or remove that old group's uuid.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(group.isPersonal() ? personalGroupName : group.getName());
        holder.checkBox.setChecked(selectedUuids.contains(group.getUuid()));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            // Removing first keeps each uuid in the list at most once; a group checked again moves
            // to the end.
            selectedUuids.remove(group.getUuid());
            if (checked) {
                selectedUuids.add(group.getUuid());
            }
        });
    }
}
