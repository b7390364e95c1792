/*
 * Hosts the annotation list for the open version, with a sort mode and a type filter chosen in a
 * sliding-up panel and remembered in Preferences. The fragment is the adapter's callback for
 * texts, dates, colors and group actions, and the listener for the group picker, the create/rename
 * dialog and the share dialog, reattaching itself to any of them still showing after recreation.
 * Group and annotation edits change the adapter and SDK storage together. Setup is split across
 * the lifecycle: onViewCreated builds views and the adapter, onActivityCreated creates the PDF
 * annotation controller and applies the stored sort and filter, and the sync listener is
 * registered only between onStart and onStop.
 */
package de.welralia.lookup.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.Group;
import com.cyvotra.mylbw.model.Version;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.administration.VersionPageAccess;
import de.welralia.lookup.ui.fragment.annotationsexport.ExportAnnotationsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import unnamed.AnnotationItem2;
import unnamed.AnnotationListAdapter;
import unnamed.AnnotationStore;
import unnamed.AnnotationStyler;
import unnamed.ApiException;
import unnamed.ConnectionListenerAdapter;
import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.PageNavigator;
import unnamed.PdfAnnotationController;
import unnamed.PurchaseDialogs;

public class AnnotationsFragment extends Fragment
        implements
        AnnotationListAdapter.GroupActionListener,
        AnnotationListAdapter.AnnotationTextProvider,
        AnnotationGroupPickerFragment.GroupPickedListener,
        CreateEditAnnotationGroupDialog.GroupSaveListener,
        ShareAnnotationGroupDialog.ShareListener {

    /**
     * Set only when the root view is a SlidingUpPanelLayout; it stays null otherwise, and each use
     * checks for that.
     */
    private SlidingUpPanelLayout slidingPanel;
    private View panelHeader;
    private TextView filterLabel;

    private RecyclerView recyclerView;
    private View emptyView;

    private View createGroupButton;
    private View exportButton;

    private RadioGroup sortRadioGroup;
    private View sortOldestButton;
    private View sortNewestButton;

    private RadioGroup filterRadioGroup;
    private View filterAllButton;
    private View filterMarkButton;
    private View filterTextButton;
    private View filterImageButton;
    private View filterAudioButton;

    private AnnotationListAdapter adapter;
    private DateFormat dateFormat;

    private PageNavigator pageNavigator;
    private VersionPageAccess versionHost;

    private AnnotationStyler styler;

    private PdfAnnotationController annotationManager;

    /**
     * Saved state held from onViewCreated until the first updateAnnotations call passes it to the
     * adapter with the data; it is then cleared so later updates do not apply it again.
     */
    private Bundle pendingState;

    public enum AnnotationFilter {
        ALL(1),
        MARK(2),
        TEXT(3),
        IMAGE(4),
        AUDIO(5);

        public final int value;

        AnnotationFilter(int value) {
            this.value = value;
        }

        public static AnnotationFilter getDefault() {
            return ALL;
        }

        /**
         * Maps an int back to a constant; any value with no match, e.g. 0 or 9, yields ALL instead
         * of failing.
         */
        public static AnnotationFilter fromValue(int value) {
            for (AnnotationFilter filter : values()) {
                if (filter.value == value) {
                    return filter;
                }
            }
            return getDefault();
        }

    }

    /**
     * When offline this shows the no-connection alert and returns false; share, unshare, version
     * update and export then do nothing.
     */
    private boolean ensureOnline() {
        if (!App.isOnline()) {
            PurchaseDialogs.showNoConnectionAlert(requireContext());
            return false;
        }
        return true;
    }

    private RadioButton getCheckedFilterButton() {
        int checkedButtonId = filterRadioGroup.getCheckedRadioButtonId();
        return filterRadioGroup.findViewById(checkedButtonId);
    }

    /**
     * Takes the label from the checked button's visible text, whereas selectFilter takes it from
     * string resources; both fill the same format string.
     */
    private void updateFilterLabel() {
        if (filterLabel != null) {
            RadioButton radioButton = getCheckedFilterButton();
            String label = radioButton.getText().toString();
            String text = getResources().getString(R.string.annotations_screen_show_annotations, label);
            filterLabel.setText(text);
        }
    }

    /**
     * Used to show a filter read from Preferences: sets the label and checks the matching radio
     * button, but leaves the adapter alone, which onActivityCreated updates separately.
     */
    private void selectFilter(AnnotationFilter filter) {
        String label = "";
        int checkedId = 0;
        Resources res = getResources();
        switch (filter) {
            case ALL: {
                label = res.getString(R.string.annotations_all);
                checkedId = filterAllButton.getId();
                break;
            }
            case MARK: {
                label = res.getString(R.string.annotations_with_marks);
                checkedId = filterMarkButton.getId();
                break;
            }
            case TEXT: {
                label = res.getString(R.string.annotations_with_text);
                checkedId = filterTextButton.getId();
                break;
            }
            case IMAGE: {
                label = res.getString(R.string.annotations_with_images);
                checkedId = filterImageButton.getId();
                break;
            }
            case AUDIO: {
                label = res.getString(R.string.annotations_with_audios);
                checkedId = filterAudioButton.getId();
                break;
            }
        }
        if (filterLabel != null) {
            String text = getResources().getString(R.string.annotations_screen_show_annotations, label);
            filterLabel.setText(text);
        }
        filterRadioGroup.check(checkedId);
    }

    /**
     * The sync callbacks post through here to reach the main thread; if the fragment has no
     * activity, the action is dropped.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Added to SDK storage in onStart and removed in onStop, so these callbacks reach the fragment
     * only while it is started.
     */
    private ConnectionListenerAdapter syncListener
        = new ConnectionListenerAdapter() {

            @Override
            public void onGroupUnshared(final String groupUuid) {
                runOnUiThread(() -> {
                    adapter.unshareGroup(groupUuid);
                    PurchaseDialogs.showAlertWithMessageRes(requireContext(), R.string.annotation_group_unshared);
                });
            }

            @Override
            public void onGroupUpdateFailed(final String groupUuid, final ApiException xb) {
                runOnUiThread(() -> {
                    xb.printStackTrace();
                    DialogBuilder builder = DialogHelper.createDialog(requireContext(), xb, -1);
                    builder.setNeutralButton(R.string.ok, R.drawable.ic_delete, null);
                    builder.create().show();
                });
            }

            @Override
            public void onGroupUpdated(final String groupUuid) {
                runOnUiThread(() -> {
                    Group group = adapter.findGroup(groupUuid);
                    // The changes alert appears only for a group the adapter knows whose
                    // isMaster() is false; updates to master groups and unknown uuids stay silent.
                    if (group != null && !group.isMaster()) {
                        String text = AnnotationsFragment.this.getString(R.string.annotation_group_master_changes_alert_title, group.getName());
                        PurchaseDialogs.showAlertWithText(requireContext(), text);
                    }
                });
            }

            @Override
            public void onGroupShareFailed(final String groupUuid, final ApiException xb) {
                runOnUiThread(() -> {
                    xb.printStackTrace();
                    DialogBuilder builder = DialogHelper.createDialog(requireContext(), xb, -1);
                    builder.setNeutralButton(R.string.ok, R.drawable.ic_delete, null);
                    builder.create().show();
                });
            }

            @Override
            public void onGroupShared(final String groupUuid) {
                // A successful share needs no UI change here.
                runOnUiThread(() -> {
                });
            }

        };

    public void reloadAnnotations() {
        adapter.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_annotations, container, false);
    }

    @Override
    public CharSequence getPageRangeText(@NonNull AnnotationItem2 annotationItem) {
        // Place pages are zero-based, so one is added for display; e.g. start 4 and end 6 are
        // shown as 5 and 7 with the many-pages string, while equal pages use the one-page string.
        int startPage = annotationItem.getPlace().getStartPage() + 1;
        int lastPage = annotationItem.getPlace().getEndPage() + 1;
        if (startPage == lastPage) {
            return requireContext().getString(R.string.annotation_one_page, startPage);
        }
        else {
            return requireContext().getString(R.string.annotation_many_pages, startPage, lastPage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the controller created in onActivityCreated, which picks out
        // the request codes it handles.
        annotationManager.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both PageNavigator and VersionPageAccess; a failed cast is only
        // logged and leaves that field and every later assignment in this block unset.
        try {
            pageNavigator = (PageNavigator) context;
            versionHost = (VersionPageAccess) context;
            // Locale.US makes the resource pattern format the same way on every device locale.
            dateFormat = new SimpleDateFormat(context.getString(R.string.annotation_date_format), Locale.US);
            styler = new AnnotationStyler(context.getResources());
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    // Display modes: 101 sorts oldest first, 102 newest first
    private View.OnClickListener sortListener = v -> {
        // Any view other than the two sort buttons throws, since setupViews gives this listener to
        // those two only.
        int mode = 101;
        switch (v.getId()) {
            case R.id.sort_by_date_oldest_first: {
                mode = 101;
                break;
            }
            case R.id.sort_by_date_newest_first: {
                mode = 102;
                break;
            }
            default:
                throw new IllegalArgumentException("unsupported view id");
        }
        // The mode goes to the adapter, is persisted for onActivityCreated and updateAnnotations
        // to read back, and is mirrored in the radio group.
        adapter.setDisplayMode(mode);
        Preferences.setAnnotationsMode(mode);
        selectSortOption(mode);
    };

    private View.OnClickListener filterListener = v -> {
        // Starts as ALL, so the all button, which has no case below, and any unknown id both
        // select ALL.
        AnnotationFilter filter = AnnotationFilter.ALL;
        switch (v.getId()) {
            case R.id.annotations_with_marks: {
                filter = AnnotationFilter.MARK;
                break;
            }
            case R.id.annotations_with_text: {
                filter = AnnotationFilter.TEXT;
                break;
            }
            case R.id.annotations_with_images: {
                filter = AnnotationFilter.IMAGE;
                break;
            }
            case R.id.annotations_with_audios: {
                filter = AnnotationFilter.AUDIO;
                break;
            }
        }
        // The adapter is filtered and the choice persisted before the label is rebuilt from the
        // now-checked button.
        adapter.setFilter(filter);
        Preferences.setAnnotationsFilter(filter);
        updateFilterLabel();
    };

    private View.OnTouchListener panelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Highlights the filter label on a press inside the label's horizontal span and within
            // one label height below the header's top; release or cancel always clears it.
            float x = event.getX();
            float y = event.getY();
            int left = filterLabel.getLeft();
            int right = filterLabel.getRight();
            int top = panelHeader.getTop();
            int bottom = top + filterLabel.getHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (x >= left && x <= right) {
                        if (y >= top && y <= bottom) {
                            filterLabel.setSelected(true);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    filterLabel.setSelected(false);
                    break;
                }
            }
            // Returning false leaves the touch unconsumed so the sliding panel still handles the
            // drag.
            return false;
        }
    };

    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener
        = new SlidingUpPanelLayout.PanelSlideListener() {
            // Offset from the previous callback, used to tell which way the panel is moving.
            private float lastOffset = 1.0f;

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The label is selected at offset 0 or while the offset is rising short of 1; e.g.
                // 0.3 then 0.5 selects, 0.5 then 0.4 deselects, and reaching 1.0 deselects.
                if (slideOffset == 0.0f || (slideOffset != 1f && slideOffset > lastOffset)) {
                    filterLabel.setSelected(true);
                }
                else {
                    filterLabel.setSelected(false);
                }
                lastOffset = slideOffset;
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }

        };

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.annotations_recycler_view);
        createGroupButton = view.findViewById(R.id.create_group_button);
        exportButton = view.findViewById(R.id.export_button);

        sortRadioGroup = view.findViewById(R.id.sort_radio_group);
        sortOldestButton = sortRadioGroup.findViewById(R.id.sort_by_date_oldest_first);
        sortNewestButton = sortRadioGroup.findViewById(R.id.sort_by_date_newest_first);

        filterRadioGroup = view.findViewById(R.id.filter_radio_group);
        filterAllButton = view.findViewById(R.id.filter_all);
        filterMarkButton = view.findViewById(R.id.annotations_with_marks);
        filterTextButton = view.findViewById(R.id.annotations_with_text);
        filterImageButton = view.findViewById(R.id.annotations_with_images);
        filterAudioButton = view.findViewById(R.id.annotations_with_audios);

        try {
            // onViewCreated runs after onCreateView returns, so getView() is set here; a root that
            // is not the sliding panel leaves slidingPanel null.
            slidingPanel = (SlidingUpPanelLayout) getView();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        panelHeader = view.findViewById(R.id.annotations_header);
        filterLabel = view.findViewById(R.id.filter_label_text_view);

        emptyView = view.findViewById(R.id.empty_view);
    }

    private void setupViews(View view) {
        createGroupButton.setOnClickListener(createGroupListener);
        exportButton.setOnClickListener(exportListener);

        sortOldestButton.setOnClickListener(sortListener);
        sortNewestButton.setOnClickListener(sortListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // This fragment is both the group-action listener and the text provider for the adapter.
        adapter = new AnnotationListAdapter(this, this);
        recyclerView.setAdapter(adapter);

        filterAllButton.setOnClickListener(filterListener);
        filterMarkButton.setOnClickListener(filterListener);
        filterTextButton.setOnClickListener(filterListener);
        filterImageButton.setOnClickListener(filterListener);
        filterAudioButton.setOnClickListener(filterListener);

        if (slidingPanel != null) {
            slidingPanel.setOnTouchListener(panelTouchListener);
            slidingPanel.addPanelSlideListener(panelSlideListener);
        }
        // The label shown here comes from whichever filter button the layout has checked;
        // selectFilter replaces it with the stored filter in onActivityCreated.
        updateFilterLabel();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViews(view);

        pendingState = savedInstanceState;
        // On restore, any picker, create/edit or share dialog still showing has lost its in-memory
        // listener, so this fragment registers itself with each again.
        if (savedInstanceState != null) {
            // fragment restored
            AnnotationGroupPickerFragment.attachListener(this, getChildFragmentManager());
            CreateEditAnnotationGroupDialog.attachListener(this, getChildFragmentManager());
            ShareAnnotationGroupDialog.setListenerIfShown(this, getChildFragmentManager());
        }
    }

    @Override
    public void selectGroup(final Group group) {
        // Only the stored selection changes here; the adapter reads it back through
        // getSelectedGroupUuid.
        App.getSdkStorage().setSelectedGroup(group.getUuid());
    }

    @Override
    public void showGroupMenu(final Group group, View anchorView) {
        PopupMenu popupMenu = new PopupMenu(requireActivity(), anchorView);
        // Each branch returns true so the menu treats the click as handled, including ids with no
        // action.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_share: {
                    if (ensureOnline()) {
                        ShareAnnotationGroupDialog.show(group.getUuid(), this, getChildFragmentManager());
                    }
                    return true;
                }
                case R.id.menu_unshare: {
                    if (ensureOnline()) {
                        PurchaseDialogs.showAlertWithAction(requireContext(), R.string.annotation_group_unshare_message, view
                            -> App.getSdkStorage().clearGroup(group.getUuid()));
                    }
                    return true;
                }
                case R.id.menu_update_version: {
                    if (ensureOnline()) {
                        PurchaseDialogs.showAlertWithAction(requireContext(), R.string.annotation_group_update_message, view
                            -> App.getSdkStorage().updateGroupVersion(group));
                    }
                    return true;
                }
                case R.id.menu_rename: {
                    CreateEditAnnotationGroupDialog.show(group.getUuid(), group.getName(), null, AnnotationsFragment.this, getChildFragmentManager());
                    return true;
                }
                case R.id.menu_remove: {
                    // The group is deleted from the store and the adapter only after the user
                    // confirms.
                    PurchaseDialogs.showAlertWithAction(requireContext(), R.string.annotations_group_clear_message, view -> {
                        AnnotationStore.deleteGroup(group.getUuid());
                        adapter.removeGroup(group.getUuid());
                    });
                    return true;
                }
                default: {
                    return true;
                }
            }
        });

        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        inflater.inflate(R.menu.menu_annotations_group_actions, menu);

        // Share is hidden for the personal group; update-version shows only for shared master
        // groups, unshare only for shared non-master groups, and rename and remove only for master
        // groups.
        menu.findItem(R.id.menu_share).setVisible(!group.isPersonal());
        menu.findItem(R.id.menu_update_version).setVisible(group.isMaster() && group.isShared());
        menu.findItem(R.id.menu_unshare).setVisible(!group.isMaster() && group.isShared());
        menu.findItem(R.id.menu_rename).setVisible(group.isMaster());
        menu.findItem(R.id.menu_remove).setVisible(group.isMaster());

        popupMenu.show();
    }

    @Override
    public void showGroupPicker(@NonNull List<String> selectedGroups, String uuid) {
        AnnotationGroupPickerFragment.show(selectedGroups, uuid, this, getChildFragmentManager());
    }

    public void updateAnnotations(List<AnnotationItem2> annotations, List<Group> groups) {
        // When the controller holds a pending annotation uuid, the matching item in the new data
        // becomes its selection and the pending work is attached to it.
        String uuid = annotationManager.getAnnotationUuid();
        if (uuid != null) {
            for (AnnotationItem2 annotation : annotations) {
                if (annotation.getAnnotation().getUuid().equals(uuid)) {
                    annotationManager.setSelectedAnnotation(annotation);
                    annotationManager.attachPending();
                }
            }
        }

        // 101 is the fallback when no mode has been stored.
        int mode = Preferences.getAnnotationsMode(101);
        AnnotationFilter filter = Preferences.getAnnotationsFilter();

        adapter.setData(annotations, groups,
                getString(R.string.annotation_group_default_name),
                mode, filter, pendingState);
        // Cleared after the first data set so the saved state is applied at most once.
        pendingState = null;
    }

    private void selectSortOption(int sortMode) {
        // A mode other than 101 or 102 leaves the radio group unchanged.
        switch (sortMode) {
            case 101: {
                sortRadioGroup.check(R.id.sort_by_date_oldest_first);
                break;
            }
            case 102: {
                sortRadioGroup.check(R.id.sort_by_date_newest_first);
                break;
            }
        }
    }

    @Override
    public CharSequence getEmptyText(boolean byFilter) {
        // byFilter picks the message for a list emptied by the filter instead of one with no
        // annotations.
        return getString(byFilter ? R.string.annotations_list_no_filtered_items : R.string.annotations_list_no_items);
    }

    private View.OnClickListener createGroupListener = v -> {
        CreateEditAnnotationGroupDialog.showWithListener(this, getChildFragmentManager());
    };

    private View.OnClickListener exportListener = v -> {
        if (!ensureOnline()) {
            return;
        }
        // Export requires a connection and the version id of the current version.
        ExportAnnotationsDialog.show(versionHost.getVersion().getVersionId(), getChildFragmentManager());
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity must implement AnnotationHost; unlike the casts in onAttach, a failure here
        // is not caught.
        PdfAnnotationController.AnnotationHost host = (PdfAnnotationController.AnnotationHost) getActivity();
        annotationManager = new PdfAnnotationController(requireActivity(), host, versionHost.getVersion().getVersionId());
        // Receives null on first creation and the bundle written by saveState after recreation.
        annotationManager.restoreState(savedInstanceState);

        // The stored sort mode and filter are applied to both the adapter and the radio groups so
        // they agree from the start.
        int sortMode = Preferences.getAnnotationsMode(101);
        adapter.setDisplayMode(sortMode);
        selectSortOption(sortMode);

        AnnotationFilter filter = Preferences.getAnnotationsFilter();
        adapter.setFilter(filter);
        selectFilter(filter);

        if (savedInstanceState != null) {
            // The key is written in onSaveInstanceState; when missing, getBoolean gives false and
            // the highlight is cleared.
            boolean expanded = savedInstanceState.getBoolean("STATE_SLIDING_UP_PANEL_IS_EXPANDED");
            if (filterLabel != null) {
                filterLabel.setSelected(expanded);
            }
        }
    }

    @Override
    public void onGroupChanged(final Group group) {
        adapter.updateGroupSharing(group);
    }

    @Override
    public void confirmDeleteAnnotation(final String annotationUuid) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitleRes(R.string.alert_annotation_warning_title);
        builder.setMessageRes(R.string.alert_annotation_warning_message);
        builder.setPositiveButton(R.string.delete, R.drawable.ic_delete, view -> {
            App.getSdkStorage().deleteAnnotation(annotationUuid);
            adapter.removeAnnotation(annotationUuid);
        });
        builder.setNegativeButton(R.string.cancel, R.drawable.ic_close, null);
        builder.create().show();
    }

    @Override
    public void confirmDeleteGroup(final String groupUuid) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        builder.setTitleRes(R.string.annotation_group_delete_title);
        builder.setMessageRes(R.string.annotation_group_delete_confirmation);
        builder.setPositiveButton(R.string.delete, R.drawable.ic_delete, view -> {
            AnnotationStore.deleteGroup(groupUuid);
            adapter.removeGroup(groupUuid);
        });
        builder.setNegativeButton(R.string.cancel, R.drawable.ic_close, null);
        builder.create().show();
    }

    @Override
    public void onGroupSaved(String uuid, String name, String description) {
        // A null uuid means the dialog was opened for creation; a non-null uuid means a rename of
        // that group.
        if (uuid == null) {
            // group created
            Group group = new Group();
            group.setName(name);
            // New groups are created as master, stored, made the selected group and then added to
            // the adapter.
            group.setMaster(true);
            App.getSdkStorage().addGroup(group);

            adapter.notifyDataSetChanged();
            App.getSdkStorage().setSelectedGroup(group.getUuid());
            adapter.addGroup(group);
        } else {
            // group renamed
            Group group = adapter.renameGroup(uuid, name);
            if (group != null) {
                App.getSdkStorage().updateGroup(group);
            }
        }
    }

    @Override
    public void onGroupsPicked(@NonNull List<String> selectedGroups, String annotationUuid) {
        // A pick without an annotation uuid is ignored, and storage is written only when the
        // adapter found and updated the annotation.
        if (annotationUuid != null) {
            Annotation annotation = adapter.updateAnnotationGroups(annotationUuid, selectedGroups);
            if (annotation != null) {
                App.getSdkStorage().setAnnotationGroups(annotation, selectedGroups);
            }
        }
    }

    @Override
    public void showAnnotation(AnnotationItem2 item) {
        annotationManager.onAnnotationDeselected(item);
    }

    @Override
    public int getItemType(AnnotationItem2 item) {
        return styler.getItemType(item);
    }

    @Override
    public CharSequence getAnnotationText(AnnotationItem2 item) {
        // Text on pages the version does not open to the user is replaced by an access-denied
        // string.
        return versionHost.isPageAccessible(item.getPlace().getStartPage())
                ? item.getPlace().getAnnotatedText()
                : requireContext().getString(R.string.annotation_access_denied);
    }

    @Override
    public int getBackgroundColor(AnnotationItem2 item) {
        return styler.getBackgroundColor(item);
    }

    @Override
    public String getSelectedGroupUuid() {
        return App.getSdkStorage().getSelectedGroupUuid();
    }

    @Override
    public CharSequence getCountText(AnnotationItem2 item) {
        // Returns null when there are no contents so no count is shown; e.g. three contents gives
        // the plural form for 3.
        return item.getContents().isEmpty()
                ? null
                : requireContext().getResources().getQuantityString(R.plurals.annotation_count, item.getContents().size(), item.getContents().size());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Controller state, the expanded groups and the panel's expanded flag are saved together;
        // the flag is read back in onActivityCreated.
        annotationManager.saveState(outState);
        adapter.saveExpandedGroups(outState);
        if (slidingPanel != null) {
            outState.putBoolean("STATE_SLIDING_UP_PANEL_IS_EXPANDED",
                    slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public CharSequence getDateText(AnnotationItem2 item) {
        return dateFormat.format(item.getAnnotation().getUpdateTime());
    }

    @Override
    public void openAnnotationPage(AnnotationItem2 item) {
        // Does nothing once onDetach has cleared pageNavigator; an accessible page is opened,
        // otherwise a shop version gets a purchase prompt for its id and any other version the
        // generic prompt.
        if (pageNavigator != null) {
            int pageIndex = item.getPlace().getStartPage();
            Version version = versionHost.getVersion();
            if (versionHost.isPageAccessible(pageIndex)) {
                pageNavigator.goToPage(pageIndex);
            }
            else if (version.isShop()) {
                PurchaseDialogs.showPurchasePromptForId(requireActivity(), version.getVersionId());
            }
            else {
                PurchaseDialogs.showPurchasePrompt(requireActivity());
            }
        }
    }

    @Override
    public void onDetach() {
        pageNavigator = null;
        super.onDetach();
    }

    /**
     * Removes the item from the adapter only; unlike confirmDeleteAnnotation it does not delete
     * from storage.
     */
    public void deleteAnnotation(AnnotationItem2 item) {
        adapter.removeAnnotation(item.getAnnotation().getUuid());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop so sync callbacks stop while the fragment is not
        // visible.
        App.getSdkStorage().addListener(syncListener);
    }

    @Override
    public void onStop() {
        App.getSdkStorage().removeListener(syncListener);
        // Any open controller panels are closed when the fragment stops.
        annotationManager.dismissPanels();
        super.onStop();
    }

}
