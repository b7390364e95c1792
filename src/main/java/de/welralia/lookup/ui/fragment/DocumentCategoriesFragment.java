/*
 * Dialog that lets the user put one document into custom categories and manage those categories.
 * The document wrapper arrives in the arguments, and its position keys every assign, unassign and
 * lookup against the app's SDK cache. The adapter shows all categories alongside the ones already
 * assigned to that position. setMode switches between two modes: the list, and a form shared by
 * create and rename, where a categoryId of -1 means create and any other value is the category
 * being renamed. Mode and categoryId survive recreation through the saved state, but the dismiss
 * listener lives only in a field, so a recreated instance has none until setListener is called.
 */
package de.welralia.lookup.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Category;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import java.util.Objects;

import unnamed.CategoryAdapter;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.ReadingPosition;

/**
 * Shows a list of all custom document categories.
 * Allows to create a new category.
 * Allows to edit category names.
 * Invokes a callback when the dialog is dismissed.
 */
public class DocumentCategoriesFragment extends BaseDialogFragment implements View.OnClickListener, CategoryAdapter.Listener
{
    public static final String TAG = DocumentCategoriesFragment.class.getSimpleName();

    /**
     * Argument key for the document wrapper; read back in onCreateView.
     */
    private static final String EXTRA_LIBRARY_ITEM = "EXTRA_LIBRARY_ITEM";
    private static final String STATE_MODE = "STATE_MODE";
    private static final String STATE_CATEGORY_ID = "STATE_CATEGORY_ID";

    private ReadingPosition libraryItem;
    /**
     * True while the create/rename form is shown instead of the list; mirrors the last setMode
     * call and is saved in onSaveInstanceState.
     */
    private boolean createMode;
    /**
     * -1 means the form creates a new category; any other value is the id of the category being
     * renamed. Reset to -1 whenever the form closes after cancel or a finished rename.
     */
    private long categoryId = -1;
    private View cancelButton;
    private TextView titleView;
    private RecyclerView categoryList;
    private View newCategoryView;
    private EditText nameInput;
    private View confirmButton;
    private CategoryAdapter adapter;
    private DismissListener listener;

    /**
     * @param libraryItem wrapper for a document library which is going to be assigned to the selected category.
     * @param listener    callback for dismiss events.
     * @return new instance.
     */
    public static DocumentCategoriesFragment newInstance(ReadingPosition libraryItem, DismissListener listener)
    {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_LIBRARY_ITEM, libraryItem);

        final DocumentCategoriesFragment fragment = new DocumentCategoriesFragment();
        fragment.setArguments(args);
        // The listener cannot go into the Bundle, so it is set directly on the new instance.
        fragment.setListener(listener);

        return fragment;
    }

    /**
     * @param messageId message shown in an error dialog.
     */
    private void showError(@StringRes int messageId)
    {
        final DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitleRes(R.string.category_error_title);
        builder.setMessageRes(messageId);
        builder.setNegativeButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.getDialog().show();
    }

    /**
     * @param mode true shows the form to create or rename a category, false shows the category list.
     */
    private void setMode(boolean mode)
    {
        // Leaving the form hides the soft keyboard the name field may have opened.
        if (!mode) DeviceUtils.hideKeyboard(requireContext(), nameInput);

        // The cancel button acts as back in form mode, so it is always shown there; in list mode
        // it only closes the dialog and is hidden on tablets.
        cancelButton.setVisibility(mode || !DeviceUtils.isTablet(requireContext()) ? View.VISIBLE : View.GONE);
        titleView.setText(mode ? R.string.categories_title_form : R.string.categories_title_list);
        categoryList.setVisibility(mode ? View.GONE : View.VISIBLE);
        newCategoryView.setVisibility(mode ? View.VISIBLE : View.GONE);
        // Clears the name on every switch, so a caller that prefills it, like onEditCategory, must
        // do so after this call.
        nameInput.setText(null);
        createMode = mode;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Fails fast if the fragment was created without newInstance and so has no arguments.
        libraryItem = Objects.requireNonNull(getArguments()).getParcelable(EXTRA_LIBRARY_ITEM);

        return inflater.inflate(R.layout.fragment_document_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.categories_cancel);
        cancelButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.categories_title);
        categoryList = view.findViewById(R.id.categories_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(layoutManager);
        final DividerItemDecoration divider = new DividerItemDecoration(requireContext(), layoutManager.getOrientation());
        categoryList.addItemDecoration(divider);
        // The adapter gets every category plus those already assigned to this document's position.
        adapter = new CategoryAdapter(App.getSdkCache().getCategories(), App.getSdkCache().getDocumentCategories(libraryItem.getPosition()), this);
        categoryList.setAdapter(adapter);
        newCategoryView = view.findViewById(R.id.categories_new_form);
        nameInput = view.findViewById(R.id.categories_name);
        confirmButton = view.findViewById(R.id.categories_confirm);
        confirmButton.setOnClickListener(this);

        // Restores mode and rename target after recreation; categoryId falls back to -1, meaning
        // create, if the key is missing.
        if (savedInstanceState != null)
        {
            createMode = savedInstanceState.getBoolean(STATE_MODE);
            categoryId = savedInstanceState.getLong(STATE_CATEGORY_ID, -1);
        }

        // Also runs on first creation, with createMode false, to set up the list title and
        // visibilities.
        setMode(createMode);
    }

    @Override
    public void onDeleteCategory(final Category category)
    {
        final DialogBuilder dialog = new DialogBuilder(requireActivity());
        dialog.setTitleRes(R.string.category_delete_title);
        dialog.setMessageRes(R.string.category_delete_message);
        // The confirming OK sits in the negative slot and Cancel in the positive one; only OK
        // deletes. The category is removed from the cache first, then from the adapter by id so
        // the list updates.
        dialog.setNegativeButton(R.string.ok, R.drawable.ic_dialog_yes, v ->
        {
            App.getSdkCache().deleteCategory(category);
            adapter.removeCategory(category.getId());
        });
        dialog.setPositiveButton(R.string.cancel, R.drawable.ic_dialog_no, null);
        dialog.getDialog().show();
    }

    @Override
    public void onCategoryChecked(Category category, boolean checked)
    {
        // Each checkbox toggle writes through to the cache for this document's position at once;
        // there is no separate save step.
        if (checked)
            App.getSdkCache().assignCategory(category, libraryItem.getPosition());
        else
            App.getSdkCache().unassignCategory(category, libraryItem.getPosition());
    }

    /**
     * @param listener callback when the dialog is dismissed.
     */
    public void setListener(DismissListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onEditCategory(Category category)
    {
        // Records the rename target before switching mode, so confirm takes the rename branch
        // instead of creating.
        categoryId = category.getId();
        setMode(true);
        // Prefills after setMode, which clears the field, and places the cursor at the end of the
        // name.
        nameInput.setText(category.getName());
        nameInput.setSelection(nameInput.getText().length());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MODE, createMode);
        outState.putLong(STATE_CATEGORY_ID, categoryId);
    }

    @Override
    public void onAddCategory()
    {
        setMode(true);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.categories_cancel:
                // In the form, cancel returns to the list and forgets the rename target; in the
                // list it closes the dialog.
                if (createMode)
                {
                    setMode(false);
                    categoryId = -1;
                }
                else
                    dismiss();
                break;
            case R.id.categories_confirm:
                // Rejects empty and whitespace-only names: for example, "   " trims to length 0,
                // so the error shows and the form stays open.
                if (TextUtils.isEmpty(nameInput.getText()) || nameInput.getText().toString().trim().length() == 0)
                    showError(R.string.category_name_empty);
                else
                {
                    if (categoryId == -1)
                    {
                        // A null result means the cache did not create the category; the form then
                        // stays open with an error.
                        final Category match = App.getSdkCache().createCategory(nameInput.getText().toString().trim());

                        if (match != null)
                        {
                            // A new category is assigned to this document right away and added to
                            // the list as checked. categoryId is already -1 here, so the early
                            // return skips the reset below.
                            App.getSdkCache().assignCategory(match, libraryItem.getPosition());
                            setMode(false);
                            adapter.addCategory(match, true);
                        }
                        else
                            showError(R.string.category_error_message);

                        return;
                    }
                    else
                    {
                        final String name = nameInput.getText().toString().trim();
                        // Looks for an existing category with the same trimmed name to catch
                        // duplicates.
                        final Category match = adapter.findCategory(name);

                        // There are three cases. If no category has the name, it is renamed in the
                        // adapter and then in the cache. If the match is the category itself (for
                        // example, id 5 confirmed with its own name), nothing changes and the form
                        // just closes. If another category matches (for example, id 7 already has
                        // that name), an error shows and the form stays open.
                        if (match == null)
                        {
                            final Category category = adapter.renameCategory(categoryId, name);
                            App.getSdkCache().renameCategory(category, name);
                        }
                        else if (match.getId() != categoryId)
                        {
                            showError(R.string.category_error_message);
                            return;
                        }
                    }

                    // Reached after a rename or an unchanged name; returns to the list and clears
                    // the rename target.
                    setMode(false);
                    categoryId = -1;
                }

                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // Notifies only while a listener is set; onDetach clears it.
        if (listener != null) listener.onDismissed();
    }

    /**
     * DismissListener instances can be notified, when the dialog was dismissed.
     */
    public interface DismissListener
    {

        /**
         * Callback when the dialog was dismissed.
         */
        void onDismissed();
    }
}
