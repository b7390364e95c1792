/*
 * Base view for one graphic annotation on a PDF page: subclasses draw the content, while this
 * class draws a dashed selection border with eight resize handles and turns drags into moves or
 * handle-driven scaling. Subclasses supply bounds, drawing, hit testing, moving and scaling; the
 * host injects a CoordsConverter, a SelectionDrawHandler and a controller through setters. Touches
 * go to handleInterceptedTouch while drawing, or to handleSelectedTouch while SELECTED, which
 * chooses scaling or moving on ACTION_DOWN and keeps that choice until ACTION_UP or ACTION_CANCEL.
 * Each visible selection change invalidates the view and notifies the SelectionDrawHandler.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import de.welralia.lookup.R;

import unnamed.Annotation2;
import unnamed.FloatPoint;

public abstract class GaLayerView<T extends Annotation2> extends FrameLayout {
    /**
     * Only stored and returned through getGraphicController here, for subclasses to use.
     */
    private PdfGaLayersManagerView.GraphicAnnotationsListener graphicController;
    /**
     * Converts between view pixels and PDF page units; a drag that passes the move or scale
     * threshold dereferences it, so it must be set before the user drags.
     */
    private CoordsConverter coordsConverter;
    private SelectionDrawHandler selectionDrawHandler;
    private T annotation;

    private Paint borderPaint;
    private Paint handlePaint;

    /**
     * While true, onTouchEvent sends every event to handleInterceptedTouch, ahead of any selection
     * handling.
     */
    private boolean drawingState = false;
    private SelectionType selectionType = SelectionType.DESELECTED;
    /**
     * Lets the border and handles be hidden without changing selectionType; only showSelection and
     * hideSelection change it, and only in the SELECTED state.
     */
    private boolean selectionVisible = true;

    /**
     * Reference point for move deltas in view pixels; set on ACTION_DOWN inside the bounds, moved
     * to each applied touch point, and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private FloatPoint moveStartPoint;
    /**
     * Becomes true once the drag has gone 4 px from the start point on either axis, so small
     * jitter after a tap does not move the annotation.
     */
    private boolean moved = false;

    private FloatPoint scalingStartPoint;
    /**
     * Scaling counterpart of moved; isScaling reports it, so it is true only after the 4 px
     * threshold and until the gesture ends.
     */
    private boolean scaled = false;
    /**
     * Handle grabbed on ACTION_DOWN; anything other than NONE routes the rest of the gesture to
     * the scaling branch.
     */
    private HandleType scalingHandleType = HandleType.NONE;


    public GaLayerView(Context context) {
        super(context);
        // FrameLayout is a ViewGroup, which skips onDraw by default; without this, drawContent
        // would never run.
        setWillNotDraw(false);

        int borderStroke = getResources().getDimensionPixelSize(R.dimen.annotation_selection_border_stroke);
        int borderDash = getResources().getDimensionPixelOffset(R.dimen.annotation_selection_border_dash);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderStroke);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.annotation_selection_border_stroke));
        // Equal on and off intervals give a dash pattern where each dash and gap is borderDash
        // pixels long.
        borderPaint.setPathEffect(new DashPathEffect(new float[] { borderDash, borderDash }, 0));

        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.annotation_selection_handle_fill));
    }


    public enum HitResult {
        NONE,
        INTERCEPTED,
        SELECTED
    }

    public enum HandleType {
        NONE,
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT,
    }

    public enum SelectionType {
        /**
         * hasSelection is true only for SELECTED and MULTISELECT; EDIT_MODE counts as not
         * selected.
         */
        DESELECTED(false),
        SELECTED(true),
        MULTISELECT(true),
        EDIT_MODE(false);

        public final boolean hasSelection;

        SelectionType(boolean hasSelection) {
            this.hasSelection = hasSelection;
        }

        /**
         * The index is the ordinal, so reordering the constants changes the meaning of any stored
         * index.
         */
        public int getIndex() {
            return ordinal();
        }

        public static int toIndex(SelectionType selectionType) {
            // Null maps to -1, which fromIndex treats as out of range and answers with its
            // default.
            return selectionType != null ? selectionType.getIndex() : -1;
        }

        public static SelectionType fromIndex(int index, SelectionType defaultValue) {
            // Any index outside 0..3 returns defaultValue instead of throwing; for example
            // fromIndex(7, DESELECTED) gives DESELECTED.
            if(index >= 0 && index < SelectionType.values().length) {
                return SelectionType.values()[index];
            }
            return defaultValue;
        }
    }

    public interface SelectionDrawHandler {
        void onSelectionChanged();
    }

    /**
     * getPageWidth and getPageHeight are in PDF units: the move code compares them with a PDF
     * rect, and the scale code passes them through toViewX and toViewY.
     */
    public interface CoordsConverter {
        float toPdfX(float viewX);
        float toPdfY(float viewY);
        RectF toPdfRect(RectF viewRect);
        FloatPoint toViewPoint(FloatPoint pdfPoint);
        float toViewX(float pdfX);
        float toViewY(float pdfY);
        float getPageScale();
        float getPageWidth();
        float getPageHeight();
        boolean isInsidePage(float viewX, float viewY);
    }


    public abstract T createAnnotation();
    public abstract boolean intersects(RectF rect);
    public abstract void moveBy(float x, float y);
    /**
     * Receives the handle, the previous applied point in view pixels and the new point already
     * clamped to the page, so each call applies only the step since the last one.
     */
    public abstract void applyScaling(HandleType handle, FloatPoint startPoint, float cx, float cy);


    protected abstract RectF getAnnotationBounds();
    protected abstract void drawContent(Canvas canvas);

    public abstract HitResult hitTest(float cx, float cy);
    protected abstract boolean handleInterceptedTouch(MotionEvent ev);
    public abstract boolean handleEditTouch(MotionEvent ev);


    public void setCoordsConverter(CoordsConverter coordsConverter) {
        this.coordsConverter = coordsConverter;
    }

    public void setSelectionDrawHandler(SelectionDrawHandler drawHandler) {
        this.selectionDrawHandler = drawHandler;
    }

    public void setGaController(PdfGaLayersManagerView.GraphicAnnotationsListener graphicController) {
        this.graphicController = graphicController;
    }

    protected PdfGaLayersManagerView.GraphicAnnotationsListener getGraphicController() {
        return graphicController;
    }

    protected CoordsConverter getCoordsConverter() {
        return coordsConverter;
    }

    protected HandleType getScalingHandleType() {
        return scalingHandleType;
    }

    /**
     * Returns false in this class; subclasses may override it.
     */
    public boolean isLocked() {
        return false;
    }

    public boolean isDrawing() {
        return drawingState;
    }

    public void setDrawingState(boolean drawing) {
        this.drawingState = drawing;
    }


    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        // The state is stored first so that the redraw and the handler callback both see the new
        // value.
        this.selectionType = selectionType;

        invalidate();
        if(selectionDrawHandler != null) {
            selectionDrawHandler.onSelectionChanged();
        }
    }

    public void showSelection() {
        // MULTISELECT and EDIT_MODE leave selectionVisible untouched, so hiding works only for a
        // single selection.
        if(getSelectionType() == SelectionType.SELECTED) {
            selectionVisible = true;

            invalidate();
            if (selectionDrawHandler != null) {
                selectionDrawHandler.onSelectionChanged();
            }
        }
    }

    public void hideSelection() {
        if(getSelectionType() == SelectionType.SELECTED) {
            selectionVisible = false;

            invalidate();
            if (selectionDrawHandler != null) {
                selectionDrawHandler.onSelectionChanged();
            }
        }
    }

    public boolean isScaling() {
        return scaled;
    }

    private RectF getHandleBounds(RectF annotationBounds, HandleType handle, boolean inflateForTouch) {
        // drawSelection passes null here, so handles follow the current bounds; findHandleAt
        // passes the bounds taken at the start of the touch event.
        if(annotationBounds == null) {
            // fall back to the current annotation bounds
            annotationBounds = getAnnotationBounds();
        }
        // Touch hit areas use a separate, inflated size so handles are easier to grab than they
        // look; for example, a size of 20 on a left edge of 100 gives a square from 90 to 110.
        int handleSize = getResources().getDimensionPixelSize(inflateForTouch ? R.dimen.annotation_selection_handle_touch_size : R.dimen.annotation_selection_handle_size);
        switch (handle) {
            case TOP_LEFT:
                return new RectF(
                        annotationBounds.left - handleSize / 2,
                        annotationBounds.top - handleSize / 2,
                        annotationBounds.left + handleSize / 2,
                        annotationBounds.top + handleSize / 2);
            case TOP_CENTER:
                // Center handles sit on the midpoint of an edge; with left 100 and right 300 the
                // square is centered at x 200.
                return new RectF(
                        (annotationBounds.left + annotationBounds.right) / 2f - handleSize / 2,
                        annotationBounds.top - handleSize / 2,
                        (annotationBounds.left + annotationBounds.right) / 2f + handleSize / 2,
                        annotationBounds.top + handleSize / 2);
            case TOP_RIGHT:
                return new RectF(
                        annotationBounds.right - handleSize / 2,
                        annotationBounds.top - handleSize / 2,
                        annotationBounds.right + handleSize / 2,
                        annotationBounds.top + handleSize / 2);
            case CENTER_LEFT:
                return new RectF(
                        annotationBounds.left - handleSize / 2,
                        (annotationBounds.top + annotationBounds.bottom) / 2f - handleSize / 2,
                        annotationBounds.left + handleSize / 2,
                        (annotationBounds.top + annotationBounds.bottom) / 2f + handleSize / 2);
            case CENTER_RIGHT:
                return new RectF(
                        annotationBounds.right - handleSize / 2,
                        (annotationBounds.top + annotationBounds.bottom) / 2f - handleSize / 2,
                        annotationBounds.right + handleSize / 2,
                        (annotationBounds.top + annotationBounds.bottom) / 2f + handleSize / 2);
            case BOTTOM_LEFT:
                return new RectF(
                        annotationBounds.left - handleSize / 2,
                        annotationBounds.bottom - handleSize / 2,
                        annotationBounds.left + handleSize / 2,
                        annotationBounds.bottom + handleSize / 2);
            case BOTTOM_CENTER:
                return new RectF(
                        (annotationBounds.left + annotationBounds.right) / 2f - handleSize / 2,
                        annotationBounds.bottom - handleSize / 2,
                        (annotationBounds.left + annotationBounds.right) / 2f + handleSize / 2,
                        annotationBounds.bottom + handleSize / 2);
            case BOTTOM_RIGHT:
                return new RectF(
                        annotationBounds.right - handleSize / 2,
                        annotationBounds.bottom - handleSize / 2,
                        annotationBounds.right + handleSize / 2,
                        annotationBounds.bottom + handleSize / 2);
            case NONE:
            default:
                // NONE has no rectangle, so callers must skip a null result.
                return null;
        }
    }

    private HandleType findHandleAt(RectF annotationBounds, FloatPoint touchPoint) {
        // Handles are tested in declaration order and the first hit wins, so on a tiny annotation
        // whose touch areas overlap, TOP_LEFT beats the others.
        for(HandleType handle : HandleType.values()) {
            RectF handleRect = getHandleBounds(annotationBounds, handle, true);
            if(handleRect != null && handleRect.contains(touchPoint.getX(), touchPoint.getY())) {
                return handle;
            }
        }
        return HandleType.NONE;
    }

    public T getAnnotation() {
        return annotation;
    }

    public void setAnnotation(T annotation) {
        this.annotation = annotation;
    }

    public void drawSelection(Canvas canvas) {
        // EDIT_MODE also passes this check, so it gets both the border and the handles; only
        // MULTISELECT omits the handles.
        if(getSelectionType() != SelectionType.DESELECTED && selectionVisible) {
            RectF annotationBounds = getAnnotationBounds();

            // draw selection border
            canvas.drawRect(annotationBounds, borderPaint);

            if(getSelectionType() != SelectionType.MULTISELECT) {
                // draw selection handles
                for(HandleType handle : HandleType.values()) {
                    RectF handleRect = getHandleBounds(null, handle, false);
                    if(handleRect != null) {
                        canvas.drawRect(handleRect, handlePaint);
                    }
                }
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(getAnnotation() != null) {
            // Nothing is drawn until an annotation is set; the selection overlay is drawn
            // separately through drawSelection.
            drawContent(canvas);
        }
    }

    /**
     * Handles touch events while in selected state.
     * Checks if a handle of the selection is touched and if yes, starts scaling, if not starts
     * moving (only if inside the annotation bounds).
     * On drag modifies the annotation bounds of the selected annotation.
     * @param ev The motion event being received.
     * @return True if the event is handled, false if not.
     */
    protected boolean handleSelectedTouch(MotionEvent ev) {
        float touchX = ev.getX();
        float touchY = ev.getY();

        // Bounds are read once per event in view pixels; the move branch converts them to PDF
        // units for clamping.
        RectF annotationBounds = getAnnotationBounds();

        // The choice between scaling and moving is made only on ACTION_DOWN while no handle is
        // active, and the handle check runs before the inside-bounds check so handles poking
        // outside the bounds still work.
        if(getScalingHandleType() == HandleType.NONE && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // check if we are touching a transformation handle
            scalingHandleType = findHandleAt(annotationBounds, new FloatPoint(touchX, touchY));
            // Returning false lets a touch outside both the handles and the bounds pass to views
            // beneath.
            if(scalingHandleType == HandleType.NONE && !annotationBounds.contains((int)touchX, (int)touchY)) {
                // event is outside this annotation and not on a transformation handle ->
                // we can't handle this event -> return false so it gets propagated
                return false;
            }
        }

        if(getScalingHandleType() != HandleType.NONE) {
            // scaling active
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // look for a scaling handle under the touch point
                    scalingHandleType = findHandleAt(annotationBounds, new FloatPoint(touchX, touchY));
                    if (scalingHandleType != null) {
                        // we are starting a handle scaling transformation at this point
                        scalingStartPoint = new FloatPoint(touchX, touchY);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting to NONE makes the next ACTION_DOWN decide afresh between scaling
                    // and moving.
                    scalingHandleType = HandleType.NONE;
                    scalingStartPoint = null;
                    scaled = false;

                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // This relies on ACTION_DOWN having set scalingStartPoint; for example, a
                    // start x of 100 and a touch at 103 stays idle, but 104 starts scaling.
                    if(!scaled && (Math.abs(touchX - scalingStartPoint.getX()) >= 4 || Math.abs(touchY - scalingStartPoint.getY()) >= 4)) {
                        // touch event differs more than 4px from start point ->
                        // let's start changing annotation bounds
                        scaled = true;
                    }

                    if (scaled) {
                        // calculate minimum and maximum valid scaling transformation
                        final float minX = getCoordsConverter().toViewX(0f);
                        // Page edges are converted to view pixels so the touch point can be
                        // clamped directly; if the page spans 50 to 650 in view x, a touch at 700
                        // becomes 650.
                        final float maxX = getCoordsConverter().toViewX(getCoordsConverter().getPageWidth());
                        final float minY = getCoordsConverter().toViewY(0f);
                        final float maxY = getCoordsConverter().toViewY(getCoordsConverter().getPageHeight());

                        float cx = Math.min(maxX, Math.max(minX, touchX));
                        float cy = Math.min(maxY, Math.max(minY, touchY));

                        applyScaling(scalingHandleType, scalingStartPoint, cx, cy);

                        // Storing the clamped point, not the raw touch, keeps the next step
                        // relative to what was actually applied.
                        scalingStartPoint.set(cx, cy);

                        invalidate();
                        if (selectionDrawHandler != null) {
                            selectionDrawHandler.onSelectionChanged();
                        }

                        return true;
                    }
                    break;
            }
        }
        else {
            // no scaling active (handle type is NONE) -> moving or just selected
            switch(ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The offset between the finger and the bounds is kept, so the annotation does
                    // not jump under the pointer.
                    if (annotationBounds.contains((int)touchX, (int)touchY)) {
                        // we are starting a new move operation at this point
                        // -> the touched point becomes the reference start point for the move
                        // (we want to keep the original offset between the reference point and
                        //  the annotations bounds to ensure the annotation does not "jump" below
                        //  the pointer and the user can start moving from ANY point within the
                        //  annotation bounds)
                        moveStartPoint = new FloatPoint(touchX, touchY);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    moveStartPoint = null;
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Needs moveStartPoint from a prior ACTION_DOWN inside the bounds, since a
                    // gesture starting on a handle never sets it.
                    if(!moved && (Math.abs(touchX - moveStartPoint.getX()) >= 4 || Math.abs(touchY - moveStartPoint.getY()) >= 4)) {
                        // touch event differs more than 4px from start point ->
                        // let's start moving the annotation
                        moved = true;
                    }

                    if(moved) {
                        // calculate movement delta and set it to the annotation
                        float dX = getCoordsConverter().toPdfX(touchX) - getCoordsConverter().toPdfX(moveStartPoint.getX());
                        float dY = getCoordsConverter().toPdfY(touchY) - getCoordsConverter().toPdfY(moveStartPoint.getY());

                        RectF annotationPdfRect = getCoordsConverter().toPdfRect(annotationBounds);

                        // restrict movement to page bounds
                        dX = dX < 0 ? Math.max(dX, -annotationPdfRect.left) :
                                        Math.min(dX, -annotationPdfRect.right + coordsConverter.getPageWidth());
                        dY = dY < 0 ? Math.max(dY, -annotationPdfRect.top) :
                                        Math.min(dY, -annotationPdfRect.bottom + coordsConverter.getPageHeight());

                        // apply transformation to annotation
                        moveBy(dX, dY);

                        // set current touch point as new reference start point for deltas in the
                        // next call to onTouchEvent(...) with ACTION_MOVE
                        moveStartPoint.set(touchX, touchY);

                        invalidate();
                        if(selectionDrawHandler != null) {
                            selectionDrawHandler.onSelectionChanged();
                        }

                        return true;
                    }
                    break;
            }
        }

        // Reached when ACTION_DOWN inside the scaling branch finds nothing, or when a move stays
        // under the threshold, so those events are reported as not handled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // forward touch events while drawing to drawing handler
        if(isDrawing()) {
            return handleInterceptedTouch(event);
        }

        // Only SELECTED supports move and scale; MULTISELECT, EDIT_MODE and DESELECTED return
        // false so the event propagates.
        if(getSelectionType() == SelectionType.SELECTED) {
            // handle touch events while selected (moving and scaling an annotation)
            return handleSelectedTouch(event);
        }

        return false;
    }

    /**
     * Does nothing here; subclasses may override this hook.
     */
    public void onLayerChanged() {

    }

    /**
     * Does nothing here; subclasses may override this release hook.
     */
    public void onLayerRelease() {
    }
}
