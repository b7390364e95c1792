/*
 * Dialog for editing the library's sort settings, which are stored as one packed int in
 * Preferences and read and written through SortOptions. onViewCreated fills in the two switches
 * and the radio group from the stored value before attaching their listeners, so that setup does
 * not write back. Each later change reads the current int, updates one option and stores it again
 * at once; the OK button only dismisses. The dismiss listener lives only in a field, so after
 * recreation restoreListener reattaches it to the instance found by TAG.
 */
package de.welralia.lookup.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import unnamed.SortOptions;

/**
 * Lets the user choose how the library is sorted.
 * Invokes a callback when the dialog is dismissed.
 */
public class LibrarySortFragment extends BaseDialogFragment implements View.OnClickListener
{
    public static final String TAG = LibrarySortFragment.class.getSimpleName();

    DismissListener listener;
    /**
     * Maps the three radio ids to sort orders 0, 1 and 2; an unlisted id leaves the state
     * unchanged, but it is still written back.
     */
    private RadioGroup.OnCheckedChangeListener sortOrderListener = (group, checkedId) ->
    {
        int state = Preferences.getSortState();

        switch (checkedId)
        {
            case R.id.sort_order_0:
                state = SortOptions.setSortOrder(state, 0);
                break;
            case R.id.sort_order_1:
                state = SortOptions.setSortOrder(state, 1);
                break;
            case R.id.sort_order_2:
                state = SortOptions.setSortOrder(state, 2);
                break;
        }

        Preferences.setSortState(state);
    };
    /**
     * Shared by both switches; each change starts from the latest stored state so the other
     * options packed into the int are kept.
     */
    private CompoundButton.OnCheckedChangeListener optionListener = (buttonView, isChecked) ->
    {
        int state = Preferences.getSortState();

        switch (buttonView.getId())
        {
            case R.id.sort_descending:
                state = SortOptions.setDescending(state, isChecked);
                break;
            case R.id.sort_show_categories:
                state = SortOptions.setShowCategories(state, isChecked);
                break;
        }

        Preferences.setSortState(state);
    };

    /**
     * @param listener        callback to notify library when dialog is closed
     * @param fragmentManager host of fragment instance
     * @return true if an instance of the fragment is available.
     */
    public static boolean restoreListener(DismissListener listener, FragmentManager fragmentManager)
    {
        // Finds the fragment only if it was added under TAG.
        final Fragment fragment = fragmentManager.findFragmentByTag(TAG);

        // Returns false when no sort dialog is present, for example when none was open before
        // recreation.
        if (fragment instanceof LibrarySortFragment)
        {
            ((LibrarySortFragment) fragment).setListener(listener);

            return true;
        }
        else
            return false;
    }

    /**
     * @param listener callback when dialog is closed.
     * @return new instance.
     */
    public static LibrarySortFragment newInstance(DismissListener listener)
    {
        final LibrarySortFragment fragment = new LibrarySortFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_library_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final View okButton = view.findViewById(R.id.sort_ok);

        // The OK button is optional in the layout, so its listener is attached only when it is
        // found.
        if (okButton != null) okButton.setOnClickListener(this);

        final TextView title = view.findViewById(R.id.sort_title);
        title.setText(R.string.library_sort_title);
        final int state = Preferences.getSortState();

        // Each control is set from the stored state before its listener is attached, so the
        // initial setChecked and check calls do not trigger a write.
        final Switch descending = view.findViewById(R.id.sort_descending);
        descending.setChecked(SortOptions.isDescending(state));
        descending.setOnCheckedChangeListener(optionListener);
        final Switch categories = view.findViewById(R.id.sort_show_categories);
        categories.setChecked(SortOptions.showsCategories(state));
        categories.setOnCheckedChangeListener(optionListener);
        final RadioGroup sorting = view.findViewById(R.id.sort_order_group);
        final int sortOrder = SortOptions.getSortOrder(state);

        // A stored order outside 0 to 2 leaves no radio button checked.
        switch (sortOrder)
        {
            case 0:
                sorting.check(R.id.sort_order_0);
                break;
            case 1:
                sorting.check(R.id.sort_order_1);
                break;
            case 2:
                sorting.check(R.id.sort_order_2);
                break;
        }

        sorting.setOnCheckedChangeListener(sortOrderListener);
    }

    /**
     * @param listener callback when dialog is closed.
     */
    public void setListener(DismissListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped on detach so onDismiss does not notify after the fragment has been detached.
        listener = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sort_ok:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Notifies on every dismissal, not only after OK, as long as a listener is set.
        if (listener != null) listener.onDismissed();
    }

    /**
     * DismissListener instances can be notified, when the dialog was dismissed.
     */
    public interface DismissListener
    {

        /**
         * Callback when dialog is closed.
         */
        void onDismissed();
    }
}
