/*
 * Coordinates graphic annotations on a PDF page between the toolbar controller, the layers view of
 * the attached fragment and the annotation store. Toolbar events change either the selected
 * annotation or the defaults kept in LookupSettings, depending on the selection and on whether a
 * tool type is passed. Layer view events serialize annotations to JSON with Gson and create,
 * update or remove store entries. attachFragment has to run before any callback that reaches the
 * layers view through pdfFragment. State goes into a Bundle and back, and the restored layer state
 * waits until the next attachFragment applies it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;

import de.welralia.lookup.LookupSettings;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.view.GaTextLayerView;
import de.welralia.lookup.ui.view.PdfGaLayersManagerView;

import java.util.LinkedList;
import java.util.List;

public class GaAnnotationController implements ToolbarController.ToolListener, PdfGaLayersManagerView.GraphicAnnotationsListener {
    /**
     * Called with true when focus or an action mode brings up the tools, and with false when the
     * tools close or the action mode ends.
     */
    public interface GaVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * The enabled flag decides which tools onToolChanged saves as the current drawing tool;
     * MULTISELECT and ERASER are false, so choosing them leaves the saved drawing tool unchanged.
     */
    public enum GaToolType {
        DRAWING_1, DRAWING_2, TEXT, MULTISELECT (false), ERASER(false);

        GaToolType() {
            this.enabled = true;
        }

        GaToolType(boolean enabled) {
            this.enabled = enabled;
        }

        private final boolean enabled;
    }

    /**
     * Built once in the constructor; onAnnotationAdded uses it to produce the JSON that is stored
     * as an entry note.
     */
    private Gson serializer;
    private PDFFragment pdfFragment;
    private ReaderActivity activity;
    private ToolbarController selectionController;
    private ActionMode actionMode;
    private GaVisibilityListener visibilityListener;

    /**
     * Copied from the fragment in attachFragment and used when a new store item is created; also
     * written to and read from the Bundle.
     */
    private long gaVersionId;
    private int pageNumber;
    private boolean visible;

    /**
     * Held by restoreState until a fragment is attached; attachFragment passes it to the layers
     * view and clears it, so it is applied only once.
     */
    private Bundle savedState;

    public GaAnnotationController(ReaderActivity activity, GaVisibilityListener visibilityListener) {
        // Visibility starts from the persisted setting; restoreState may override it later.
        this.visible = LookupSettings.getInstance().isVisible();
        this.activity = activity;
        this.selectionController = new ToolbarController(activity);
        this.selectionController.setToolListener(this);

        // Each annotation class is given its own custom JSON serializer and deserializer.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PathStroke.class, new PathAnnotationSerializer());
        builder.registerTypeAdapter(PathStroke.class, new PathAnnotationDeserializer());
        builder.registerTypeAdapter(ShapeAnnotation.class, new AnnotationJsonSerializer());
        builder.registerTypeAdapter(ShapeAnnotation.class, new TextAnnotationDeserializer());

        serializer = builder.create();

        this.visibilityListener = visibilityListener;
    }

    /**
     * DRAW and TEXT both resolve to the saved current drawing tool, so TEXT mode does not have to
     * yield TEXT; NONE, DISABLED and any unlisted mode give null.
     */
    private GaToolType toToolType(PdfGaLayersManagerView.ToolMode toolMode) {
        switch (toolMode) {
            case DRAW:
            case TEXT:
                return LookupSettings.getInstance().getCurrentDrawing();
            case MULTISELECTION:
                return GaToolType.MULTISELECT;
            case ERASER:
                return GaToolType.ERASER;
            case NONE:
            case DISABLED:
                return null;
        }
        return null;
    }

    /**
     * A null tool leaves the mode at NONE, and both drawing tools map to DRAW.
     */
    private void applyToolType(GaToolType toolType) {
        PdfGaLayersManagerView.ToolMode toolMode = PdfGaLayersManagerView.ToolMode.NONE;
        if (toolType != null) {
            switch (toolType) {
                case DRAWING_1:
                case DRAWING_2:
                    toolMode = PdfGaLayersManagerView.ToolMode.DRAW;
                    break;
                case TEXT:
                    toolMode = PdfGaLayersManagerView.ToolMode.TEXT;
                    break;
                case MULTISELECT:
                    toolMode = PdfGaLayersManagerView.ToolMode.MULTISELECTION;
                    break;
                case ERASER:
                    toolMode = PdfGaLayersManagerView.ToolMode.ERASER;
                    break;
            }
        }
        getPdfLayersView().setMode(toolMode);
    }

    private PdfGaLayersManagerView getPdfLayersView() {
        return pdfFragment.getGaLayersView();
    }

    @Override
    public void onToolChanged(GaToolType oldTool, GaToolType newTool) {
        if (newTool != null && newTool.enabled) {
            LookupSettings.getInstance().setCurrentDrawing(newTool);
        }
        applyToolType(newTool);
        onAnnotationSelected(null);
    }

    @Override
    public GaToolType getActiveTool() {
        return toToolType(getPdfLayersView().getMode());
    }

    @Override
    public void onFontColorChanged(GaToolType toolType, int color) {
        Annotation2 selection = selectionController.getSelection();
        if (selection != null) {
            ((ShapeAnnotation)selection).setFontColor(color);
            getPdfLayersView().findLayerView(selection).invalidate();
        }
        if (toolType != null) {
            LookupSettings.getInstance().setTextFontColor(color);
        }
    }

    @Override
    public void onTextFrameThicknessChanged(GaToolType toolType, int value) {
        Annotation2 selection = selectionController.getSelection();
        if (selection != null) {
            ((ShapeAnnotation)selection).setFrameThickness(value);
            getPdfLayersView().findLayerView(selection).invalidate();
        }
        if (toolType != null) {
            LookupSettings.getInstance().setTextFrameThickness(value);
        }
    }

    @Override
    public void onColorThreeChanged(GaToolType toolType, int color) {
        Annotation2 selection = selectionController.getSelection();
        if (selection != null) {
            ((ShapeAnnotation)selection).setFrameColor(color);
            getPdfLayersView().findLayerView(selection).invalidate();
        }
        if (toolType != null) {
            LookupSettings.getInstance().setTextFrameColor(color);
        }
    }

    @Override
    public void onColorOneChanged(GaToolType toolType, int value) {
        if (toolType == null) {
            Annotation2 a = pdfFragment.getGaLayersView().getSelectedGa();
            if (a != null) {
                ((PathStroke)a).setColor(value);
                pdfFragment.getGaLayersView().refreshLayers();
            }
        } else {
            LookupSettings.getInstance().setColor(value);
        }
    }

    @Override
    public void onTextFillColorChanged(GaToolType toolType, int value) {
        Annotation2 selection = selectionController.getSelection();
        if (selection != null) {
            ((ShapeAnnotation)selection).setFillColor(value);
            getPdfLayersView().findLayerView(selection).invalidate();
        }
        if (toolType != null) {
            LookupSettings.getInstance().setTextFillColor(value);
        }
    }

    @Override
    public void onTextSizeChanged(GaToolType toolType, int value) {
        boolean commit = true;
        Annotation2 selection = selectionController.getSelection();
        if (selection instanceof ShapeAnnotation) {
            GaTextLayerView layerView = (GaTextLayerView) getPdfLayersView().findLayerView(selection);
            if (layerView != null) {
                commit = layerView.setFontSize(value);
                if (commit) {
                    layerView.getEditText().setText(((ShapeAnnotation) selection).getText());
                }
            }
        }
        if (toolType != null && commit) {
            LookupSettings.getInstance().setTextFontSize(value);
        }
    }

    @Override
    public void onOpacityChanged(GaToolType toolType, int value) {
        if (toolType == null) {
            Annotation2 a = pdfFragment.getGaLayersView().getSelectedGa();
            if (a != null) {
                ((PathStroke)a).setOpacity(value);
                pdfFragment.getGaLayersView().refreshLayers();
            }
        } else {
            LookupSettings.getInstance().setOpacity(value);
        }
    }

    @Override
    public void onStrokeWidthChanged(GaToolType toolType, int value) {
        if (toolType == null) {
            Annotation2 a = pdfFragment.getGaLayersView().getSelectedGa();
            if (a != null) {
                ((PathStroke)a).setThickness(value);
                pdfFragment.getGaLayersView().refreshLayers();
            }
        } else {
            LookupSettings.getInstance().setThickness(value);
        }
    }

    @Override
    public void onAnnotationSelected(Annotation2 a) {
        if (isEditable()) {
            getPdfLayersView().selectAnnotation(a);
            selectionController.setSelection(a);
            selectionController.updateToolUi();
        } else {
            if (activity.getCurrentFragment() != null) {
                startActionMode(a);
            }
        }
    }

    @Override
    public void onSelectionCleared() {
        if (!pdfFragment.getGaLayersView().hasMultiSelection()) {
            selectionController.loadActiveTool();
        }
    }

    @Override
    public void onAnnotationCreated(Annotation2 annotation) {
        pdfFragment.getAnnotationController().addBookmark(annotation);
        selectionController.setSelection(annotation);
        selectionController.updateToolUi();
    }

    @Override
    public void onAnnotationAdded(Annotation2 annotation) {
        String serializedAnnotation = serializer.toJson(annotation);

        if (annotation.getAnnotationItem() != null) {
            AnnotationItem2.AnnotationEntry existingEntry = annotation.getAnnotationItem()
                    .findContentByUuid(annotation.getContentUuid());
            if (existingEntry != null) {
                existingEntry.getContent().setNote(serializedAnnotation);
                AnnotationStore.update(existingEntry);
            }
        } else {
            AnnotationItem2 annotationItem;
            if (pdfFragment.getAnnotationController().getFocusedAnnotation() == null) {
                // The start and end page are both the stored page number.
                annotationItem = AnnotationStore
                        .create(Annotation.AnnotationType.GRAPHICAL, gaVersionId, pageNumber,
                                pageNumber, 0, 0);
                pdfFragment.getAnnotationController().setFocusedAnnotation(annotationItem);
            } else {
                annotationItem = pdfFragment.getAnnotationController().getFocusedAnnotation();
            }

            // Paths are stored as drawing content and every other type as text content.
            AnnotationItem2.AnnotationEntry contentEntry = AnnotationStore.addContent(annotationItem,
                    annotation.getType() == Annotation2.AnnotationType.PATH ? AnnotationContent.ContentType.GaDrawing : AnnotationContent.ContentType.GaText,
                    serializedAnnotation, null);

            // Linking the item and the content UUID here sends the next call for this annotation
            // down the update branch.
            annotation.setAnnotationItem(annotationItem);
            annotation.setContentUuid(contentEntry.getContent().getUuid());
        }
    }

    @Override
    public void onAnnotationChanged(Annotation2 annotation) {
        selectionController.setSelection(annotation);
        selectionController.updateToolUi();
    }

    @Override
    public void onAnnotationUpdated(Annotation2 annotation) {
        if (annotation.isEmptyPath()) {
            deleteAnnotation(annotation);
        } else {
            onAnnotationAdded(annotation);
        }
    }

    @Override
    public void onAnnotationDeleted(Annotation2 annotation) {
        deleteAnnotation(annotation);
        selectionController.setSelection(null);
    }

    @Override
    public boolean hasSelection() {
        return getPdfLayersView().hasMultiSelection();
    }

    @Override
    public int getSelectionCount() {
        if (pdfFragment == null) return 0;
        return pdfFragment.getAnnotationController().getBookmarks().size();
    }

    @Override
    public void onChangesCommitted() {
        selectionController.reset();
    }

    @Override
    public void onAnnotationDeselected(Annotation2 a, boolean deselect) {
        onAnnotationAdded(a);
        selectionController.setSelection(null);

        if (deselect) {
            finishActionMode();
        } else {
            selectionController.updateToolUi();
        }
    }

    @Override
    public void onAnnotationFocused(Annotation2 a) {
        if (getPdfLayersView().getMode() != PdfGaLayersManagerView.ToolMode.DISABLED) {
            startActionMode(a != null && a.getType() == Annotation2.AnnotationType.PATH && a.getContentUuid() == null
                    ? null : a);
            selectionController.setSelection(a);
            selectionController.loadActiveTool();
            visibilityListener.onVisibilityChanged(true);
        }
    }

    @Override
    public void deleteSelection(Annotation2 annotation) {
        deleteAnnotation(annotation);
    }

    /**
     * A null argument deletes the whole selection: the multi-selection group if there is one,
     * otherwise a copy of all bookmarks, which lets the loop remove bookmarks while it iterates.
     * Stored annotations lose their view, bookmark and store entry; unstored ones go through
     * removeSelectedAnnotation, and only text ones are also dropped from the bookmarks. Nothing
     * happens if the activity has no current fragment.
     */
    public void deleteAnnotation(Annotation2 annotation) {
        PDFFragment fragment = activity.getCurrentFragment();
        if (fragment != null) {
            List<Annotation2> toDelete = new LinkedList<>();

            if (annotation != null) {
                toDelete.add(annotation);
            } else {
                if (getPdfLayersView().hasMultiSelection()) {
                    toDelete = pdfFragment.getGaLayersView().getSelectedAnnotationsGroup();
                } else {
                    toDelete = new LinkedList<>(pdfFragment.getAnnotationController().getBookmarks());
                }
            }

            for (Annotation2 a : toDelete) {

                if (a.getAnnotationItem() != null) {
                    fragment.getGaLayersView().removeAnnotationView(a);
                    pdfFragment.getAnnotationController().getBookmarks().remove(a);
                    AnnotationStore.remove(a.getAnnotationItem(), a.getAnnotationItem().findContentByUuid(a.getContentUuid()));
                } else {
                    switch (a.getType()) {
                        case PATH:
                            pdfFragment.getGaLayersView().removeSelectedAnnotation();
                            break;
                        case TEXT:
                            pdfFragment.getGaLayersView().removeSelectedAnnotation();
                            pdfFragment.getAnnotationController().getBookmarks().remove(a);
                            break;
                    }
                }
            }
        }
    }

    public void startActionMode(Annotation2 a) {
        // Read before the selection changes the view: if the tools were disabled, the listener is
        // told to show them once the action mode has started.
        boolean showAfterRestore = getPdfLayersView().getMode() == PdfGaLayersManagerView.ToolMode.DISABLED;

        selectionController.setSelection(a);
        getPdfLayersView().selectAnnotation(a);
        actionMode = activity.startActionMode(selectionController);

        if (showAfterRestore) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    public void finishActionMode() {
        // Only in edit mode: hides the tools, clears the selection and finishes the action mode
        // kept by startActionMode.
        if (isEditable()) {
            visibilityListener.onVisibilityChanged(false);
            selectionController.setSelection(null);
            actionMode.finish();
        }
    }

    public void attachFragment(PDFFragment pdfFragment) {
        // If the previous fragment was editable its tools are closed first; the controller then
        // becomes the new layers view's listener and takes over that fragment's version and
        // current page.
        if (isEditable()) {
            onToolsClosed();
        }

        this.pdfFragment = pdfFragment;
        pdfFragment.getGaLayersView().setGraphicAnnotationsListener(this);
        this.gaVersionId = pdfFragment.getVersionId();
        this.pageNumber = pdfFragment.getCurrentPageIndex();

        if (savedState != null) {
            pdfFragment.getGaLayersView().restoreState(savedState);
            savedState = null;
        }
    }

    @Override
    public void onToolsClosed() {
        // Puts the layers view into disabled mode, after which isEditable returns false.
        if (pdfFragment != null) {
            pdfFragment.getGaLayersView().disableMode();
            actionMode = null;
            visibilityListener.onVisibilityChanged(false);
        }
    }

    public boolean isEditable() {
        // True only when a fragment with a layers view is attached and its mode is not DISABLED.
        return pdfFragment != null && getPdfLayersView() != null &&
                getPdfLayersView().getMode() != PdfGaLayersManagerView.ToolMode.DISABLED;
    }

    public void setVisible(boolean visible) {
        // Every call sends a local ACTION_GA_VISIBILITY_CHANGED broadcast, even when the value has
        // not changed.
        this.visible = visible;
        LocalBroadcaster.getInstance(activity)
                .sendBroadcast(new Intent("ACTION_GA_VISIBILITY_CHANGED"));
    }

    public boolean isVisible() {
        return visible;
    }

    public void saveState(Bundle state) {
        state.putLong("STATE_GA_VERSION_ID", gaVersionId);
        state.putInt("STATE_GA_PAGE_NUMBER", pageNumber);
        state.putBoolean("STATE_GA_IS_VISIBLE", isVisible());
        // Layer state is written only when a fragment is attached.
        if (pdfFragment != null) {
            pdfFragment.getGaLayersView().saveState(state);
        }
    }

    public void restoreState(Bundle savedState) {
        gaVersionId = savedState.getLong("STATE_GA_VERSION_ID");
        pageNumber = savedState.getInt("STATE_GA_PAGE_NUMBER");
        // Visibility defaults to true when the key is missing, and setting it also sends the
        // broadcast; the bundle itself is kept for attachFragment.
        setVisible(savedState.getBoolean("STATE_GA_IS_VISIBLE", true));
        this.savedState = savedState;
    }
}
