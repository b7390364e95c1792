/*
 * Drives the contextual toolbar shown while a PDF annotation or a fresh text selection is active.
 * onCreateActionMode inflates the annotation menu and wires the color Spinner to an adapter built
 * from resource arrays. onPrepareActionMode switches between the annotation and search menus,
 * syncs the spinner to the annotation's style and sets item visibility. onActionItemClicked runs
 * edit, share, delete, copy, save and search through the host controller. setAnnotation must be
 * called before the mode is created, because the visibility checks and the spinner listener read
 * the annotation field.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationPlace;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.view.Spinner;

import java.util.ArrayList;
import java.util.List;

public class AnnotationActionModeCallback implements ActionMode.Callback, AdapterView.OnItemSelectedListener {
    protected static final String TAG = AnnotationActionModeCallback.class.getSimpleName();

    private ColorSpinnerAdapter colorAdapter;
    /**
     * Supplies the activity, PDF view, annotation list and running action mode; every action here
     * goes through it.
     */
    private PdfAnnotationController host;
    private Spinner spinner;
    /**
     * The item the toolbar acts on. It is compared by identity with the host's selection
     * annotation to tell a live, unsaved selection from a saved annotation.
     */
    private AnnotationItem2 annotation;
    /**
     * Non-null while a posted task that re-attaches the spinner's selection listener has not yet
     * run; updateColorSpinner reads it so overlapping calls keep the real listener.
     */
    private Runnable pendingRunnable;
    private SearchController searchController;

    public AnnotationActionModeCallback(PdfAnnotationController host) {
        this.host = host;
        // The host's activity must implement PDFFragment.ReaderStateProvider, or this cast throws
        // ClassCastException; a null result is tolerated by submitAnnotation.
        searchController = ((PDFFragment.ReaderStateProvider)host.getActivity()).getState2();

    }


    /**
     * Builds the spinner list from two parallel resource arrays: the name at index i is paired
     * with the drawable at index i, so both arrays must have at least as many entries as the names
     * array.
     */
    private List<ColorItem> loadColors(Resources resources) {
        String[] names = resources.getStringArray(R.array.annotation_colors);
        TypedArray drawables = resources.obtainTypedArray(R.array.annotation_items);
        List<ColorItem> colorItems = new ArrayList<>();

        // position 0 holds no color entry
        colorItems.add(null);

        // Each real entry is shifted by one, so names[0] lands at spinner position 1; the
        // positions 1 to 6 chosen in updateColorSpinner count from this offset.
        for (int i = 0; i < names.length; i++) {
            CharSequence name = names[i];
            Drawable dr = drawables.getDrawable(i);
            ColorItem item = new ColorItem((String)name, dr);
            colorItems.add(item);
        }
        // Recycling hands the TypedArray back for reuse, so it must not be read after this point;
        // drawables already fetched are kept in the items.
        drawables.recycle();
        return colorItems;
    }

    /**
     * Reapplies item states for the annotation menu; the overflow item is always hidden and
     * disabled.
     */
    private void setupMenu(Menu menu) {
        setMenuItemState(menu, R.id.ab_btn_more,false,false);
        updateDeleteItem(menu);
        updateEditItem(menu);
        updateColorItem(menu);
    }

    /**
     * The id must be present in the menu currently inflated, since findItem returns null for a
     * missing id and the calls below would then throw.
     */
    private void setMenuItemState(Menu menu, int itemId, boolean visible, boolean enabled) {
        MenuItem item = menu.findItem(itemId);
        item.setVisible(visible);
        item.setEnabled(enabled);
    }

    private void copyAnnotationText() {
        Context context = App.getAppContext();
        Resources resources = context.getResources();
        String selectedText = getAnnotatedText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "annotation" and holds "" when the place has no text; the toast
        // appears only when the clipboard service was obtained.
        ClipData clip = ClipData.newPlainText("annotation", selectedText);
        if (null != clipboard) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, resources.getString(R.string.toast_text_copied), Toast.LENGTH_SHORT).show();
        }
    }

    // -------------------------------------------------------------------------------------------
    // delete
    // -------------------------------------------------------------------------------------------

    private void updateDeleteItem(Menu menu) {
        // Delete shows only for a saved annotation, not the live selection, and only if that
        // annotation is visible; when shown it is always enabled.
        setMenuItemState(menu, R.id.ab_btn_delete,!isCurrentAnnotation() && isEditable(),true);
    }

    /**
     * Order matters: the item leaves the host's list and the view is cleared and redrawn before
     * the action mode finishes, which triggers onDestroyActionMode; the stored copy is deleted
     * last. The host's current annotation is used here rather than the field.
     */
    private void deleteAnnotation() {
        AnnotationItem2 ap = host.getCurrentAnnotation2();
        host.getAnnotations().remove(ap);
        host.getPdfFragment().getPdfView().clearSelection();
        host.getPdfFragment().getPdfView().clearHighlight();
        host.getPdfFragment().getPdfView().invalidate();
        host.getActionMode().finish();
        AnnotationStore.delete(ap);
    }

    private void updateEditItem(Menu menu) {
        MenuItem item = menu.findItem(R.id.ab_btn_edit);
        item.setTitle(isCurrentAnnotation() ? R.string.bar_action_add_text : R.string.bar_action_edit_text);
        // Visibility follows the same rule as the delete item.
        item.setVisible(!isCurrentAnnotation() && isEditable());
    }

    private String getAnnotatedText() {
        AnnotationPlace place = annotation.getPlace();
        // A null text becomes "", so copy and search never receive null.
        return place.getAnnotatedText() != null ? place.getAnnotatedText() : "";
    }

    // -------------------------------------------------------------------------------------------
    // color
    // -------------------------------------------------------------------------------------------

    private void updateColorItem(Menu menu) {
        // The color spinner shows whenever the annotation is visible, including a live selection.
        setMenuItemState(menu, R.id.ab_spinner_colors, isEditable(), true);
    }

    /**
     * Moves the spinner to the position for the annotation's type and color without letting the
     * selection listener react. Mapping: Mark Yellow 1, Green 2, Red 3, Blue 4, Underline 5,
     * Crossed 6, any other type 0. A Mark in any other color keeps the current selection.
     */
    private void updateColorSpinner(Menu menu) {
        Annotation ann = annotation.getAnnotation();
        View view = menu.findItem(R.id.ab_spinner_colors).getActionView();

        // A menu whose color item holds another kind of view has no spinner to sync.
        if (!(view instanceof Spinner)) {
            return;
        }

        android.widget.Spinner spinner = (Spinner)view;
        // If a restore is still pending, the listener now on the spinner is already null. The old
        // runnable, which holds the real listener, is cancelled here and re-posted below instead
        // of being replaced, so the real listener is not lost.
        final boolean allowReregister = pendingRunnable == null;
        if (pendingRunnable != null) {
            this.spinner.removeCallbacks(pendingRunnable);
        }

        if (ann != null) {
            // detach the listener while the selection is set programmatically
            final AdapterView.OnItemSelectedListener selectedListener = this.spinner.getOnItemSelectedListener();
            this.spinner.setOnItemSelectedListener(null);
            switch (ann.getType()) {
                case Mark:
                    switch (ann.getColor()) {
                        case Yellow:
                            // Passing false turns off the selection animation.
                            spinner.setSelection(1, false);
                            break;
                        case Green:
                            spinner.setSelection(2, false);
                            break;
                        case Red:
                            spinner.setSelection(3, false);
                            break;
                        case Blue:
                            spinner.setSelection(4, false);
                            break;
                        default:
                            //let's just leave it to default
                    }
                    break;
                case Underline:
                    spinner.setSelection(5, false);
                    break;
                case Crossed:
                    spinner.setSelection(6, false);
                    break;
                default:
                    spinner.setSelection(0, false);

            }

            if (allowReregister) {
                pendingRunnable = () -> {
                    this.spinner.setOnItemSelectedListener(selectedListener);
                    pendingRunnable = null;
                };
            }
            // Posting defers re-attaching the listener to a later pass of the UI thread's message
            // queue, instead of doing it right after setSelection.
            this.spinner.post(pendingRunnable);
        }
    }

    private boolean isEditable() {
        // An annotation counts as editable exactly when it is visible.
        return annotation.isVisible();
    }

    private boolean isCurrentAnnotation() {
        // Reference comparison, true only when this is the very instance the host holds as its
        // selection annotation.
        return annotation == host.getSelectionAnnotation();
    }
    private void submitAnnotation() {
        host.hasSelection();

        host.getPdfFragment().getPdfView().clearHighlight();
        host.getPdfFragment().getPdfView().clearSelection();

        // Selection and highlight are cleared before the search highlights are refreshed. The
        // search screen then opens with the annotated text prefilled, and this step is skipped
        // when no search controller was obtained.
        host.getPdfFragment().refreshSearchHighlights();

        String text = getAnnotatedText();
        if (searchController != null) {
            searchController.showSearchFragment(host.getActivity().getSupportFragmentManager(), true, text);
        }
    }
    public void invalidateView() {
        // Invalidating makes the framework call onPrepareActionMode again; nothing happens when no
        // action mode is running.
        if (host.getActionMode() != null) {
            host.getActionMode().invalidate();
        }
    }

    public void setAnnotation(AnnotationItem2 annotation) {
        this.annotation = annotation;
    }

    public void hideSpinnerPopup(boolean b) {
        // The popup is dismissed only when b is true and it is open; before onCreateActionMode the
        // spinner is null and the call is ignored.
        if (spinner != null && spinner.isOpened() && b) {
            this.spinner.dismiss();
        }
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // Returning true marks the click as handled. Share without an annotation, and unknown ids,
        // return false.
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.ab_btn_edit: {
                Annotation annotation = this.annotation.getAnnotation();
                // The group picker receives the annotation's labels and its uuid.
                host.showGroupPicker(this.annotation.getLabels(), annotation.getUuid());

                break;
            }
            case R.id.ab_btn_share:
                if (annotation != null) {
                    host.shareAnnotation(annotation);
                    break;
                }
                return false;
            case R.id.ab_btn_delete:
                DialogBuilder builder = new DialogBuilder(host.getActivity());
                builder.setTitleRes(R.string.alert_annotation_warning_title);
                builder.setMessageRes(R.string.alert_annotation_warning_message);
                // Deletion is bound to the button labelled OK, which is passed as the negative
                // button; the cancel button gets a null listener.
                builder.setNegativeButton(R.string.ok, R.drawable.ic_checkmark_white, (v)-> deleteAnnotation());
                builder.setPositiveButton(R.string.cancel, R.drawable.ic_cancel, null);
                builder.getDialog().show();

                break;
            case R.id.ab_btn_copy:
                copyAnnotationText();
                break;
            case R.id.ab_btn_save:
                // A live selection that overlaps an existing annotation is not saved: the click is
                // consumed and nothing changes.
                if(isCurrentAnnotation() && host.hasOverlap(annotation,true)) {
                    return true;
                }

                if(isCurrentAnnotation()) {
                    ReaderActivity a = (ReaderActivity)host.getActivity();
                    // A new selection is saved as a yellow Mark. If login is required, deselection
                    // waits for the login dialog's callback; otherwise, and for an already saved
                    // annotation, the annotation is deselected at once.
                    host.updateAnnotationStyle(annotation, Annotation.AnnotationType.Mark, Annotation.AnnotationColor.Yellow);
                    if (a.isLoginRequired()) {
                        a.showLoginDialog((d) -> host.onAnnotationDeselected(annotation));
                        break;
                    }

                }
                host.onAnnotationDeselected(annotation);

                break;
            case R.id.ab_btn_search:
                submitAnnotation();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        ActionModeUtils.setActionModeTitle(host.getActivity(), R.string.path_annotation);

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.pdf_toolbar_annotation, menu);

        // The adapter is kept in colorAdapter so that onPrepareActionMode can attach it again
        // after it inflates the menu anew.
        List<ColorItem> colorItems = loadColors(host.getActivity().getResources());
        colorAdapter = new ColorSpinnerAdapter(host.getActivity(), colorItems);

        MenuItem colorItem = menu.findItem(R.id.ab_spinner_colors);
        View view = colorItem.getActionView();
        spinner = (Spinner) view;
        spinner.setOnSpinnerEventsListener(spinnerEvents);
        // The selection listener gets the host, the annotation and this callback, and it is
        // attached before the adapter.
        SpinnerSelectionListener listener = new SpinnerSelectionListener(host,annotation, this);
        spinner.setOnItemSelectedListener(listener);
        spinner.setAdapter(colorAdapter);

        // On API levels above Lollipop, onPrepareActionMode is called directly here so the newly
        // inflated menu is configured at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            onPrepareActionMode(mode, menu);
        }


        return true;
    }

    /**
     * Tells the adapter through setChecked2 whether the popup is open, true on open and false on
     * close.
     */
    private Spinner.SpinnerEventsListener spinnerEvents = new Spinner.SpinnerEventsListener() {
        @Override
        public void onSpinnerOpened() {
            colorAdapter.setChecked2(true);
        }

        @Override
        public void onSpinnerClosed() {
            colorAdapter.setChecked2(false);
        }
    };

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The host is notified first, then the selection is cleared, then flag 2 of the reader's
        // UI state is turned off and written back.
        host.onActionModeDestroyed();
        host.clearSelection();

        ReaderActivity activity = (ReaderActivity) host.getActivity();
        ReaderActivity.UiState state = activity.getUiState();
        state.setFlag(2, false);
        activity.setUiState(state);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Invalidation re-runs onPrepareActionMode, so menu visibility follows the new selection.
        invalidateView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The type of the color item's action view shows which menu is inflated: a Spinner means
        // the annotation toolbar, any other view the search toolbar. Both menus must therefore
        // define ab_spinner_colors.
        boolean isSpinner = menu.findItem(R.id.ab_spinner_colors).getActionView() instanceof Spinner;
        boolean needsRefresh = false;

        // A live selection that overlaps an existing annotation switches to the search toolbar.
        // Inflating only while the annotation toolbar is up means repeated prepares do not rebuild
        // the menu.
        if(isCurrentAnnotation() && host.hasOverlap(annotation,false)) {
            if (isSpinner) {
                menu.clear();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.pdf_toolbar_search, menu);
            }
        } else {
            // Every other case needs the annotation toolbar. When returning from the search menu,
            // the spinner is rebuilt and wired as in onCreateActionMode, using the same adapter.
            if (!isSpinner) {
                menu.clear();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.pdf_toolbar_annotation, menu);

                MenuItem colorItem = menu.findItem(R.id.ab_spinner_colors);
                View view = colorItem.getActionView();
                spinner = (Spinner) view;
                spinner.setOnSpinnerEventsListener(spinnerEvents);
                SpinnerSelectionListener listener = new SpinnerSelectionListener(host, annotation, this);
                spinner.setOnItemSelectedListener(listener);
                spinner.setAdapter(colorAdapter);
            }

            // The spinner is synced only in this branch, because the search menu has no Spinner.
            needsRefresh = true;
        }

        if (needsRefresh) {
            updateColorSpinner(menu);
        }
        // Item states are applied after either branch.
        setupMenu(menu);

        return true;
    }
}
