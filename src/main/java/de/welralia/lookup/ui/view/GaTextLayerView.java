/*
 * A page layer for a rectangular text annotation that the user draws, resizes, moves and types
 * into. A drag creates the annotation in page units; on release the layer switches to typing mode.
 * In typing mode an overlaid edit text takes the input and writes its text back into the
 * annotation. On each draw that edit text is placed and scaled from the annotation bounds. While a
 * handle is dragged or the frame is being drawn, the edit text is hidden and its lines are painted
 * onto the canvas instead. Resizes are taken only when canFit says the text still fits, and
 * setSelectionType and setTypeMode keep selection and typing mode in step.
 */
package de.welralia.lookup.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.welralia.lookup.LookupSettings;
import de.welralia.lookup.R;
import unnamed.FloatPoint;
import unnamed.ShapeAnnotation;

public class GaTextLayerView extends GaLayerView<ShapeAnnotation>{
    /**
     * Paints reused on every draw: fill and frame for the background, and a separate anti-aliased
     * paint for text drawn while the edit text is hidden.
     */
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint textPaint = new Paint();

    private PdfGaLayersManagerView layersManagerView;
    private GaEditText editText;

    /**
     * Runs when the edit text reports a new size, and from setFontSize: it sets the frame's bottom
     * to its top plus that size and redraws, doing nothing while no annotation is set.
     */
    private GaEditText.SizeChangedListener fontSizeListener = newSize -> {
        if (getAnnotation() == null) return;
        ShapeAnnotation.Bounds bounds = getAnnotation().getBounds();
        bounds.setBottom(bounds.getTop() + newSize);
        invalidate();
    };

    /**
     * Consumes the back key only in edit mode, and only when the manager reports that it finished
     * text editing; otherwise it returns false.
     */
    private GaEditText.BackPressedListener backPressedListener = new GaEditText.BackPressedListener() {
        @Override
        public boolean onBackPressed() {
            return getSelectionType() == SelectionType.EDIT_MODE && layersManagerView.finishTextEditing();
        }
    };

    /**
     * Copies each text change into the annotation while one is set, so the annotation text follows
     * the edit text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && getAnnotation() != null) {
                getAnnotation().setText(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Screen point of the last down event while selected, used to tell a tap from a drag.
     */
    private FloatPoint pressPoint;

    /**
     * Point where the current frame drag started, in page units; null outside that drag.
     */
    private FloatPoint dragAnchor;

    /**
     * Handle margin in pixels; it is divided by the page scale wherever it is compared with page
     * coordinates.
     */
    private final float handlePadding = getResources().getDimensionPixelSize(R.dimen.ga_text_handle_padding);

    public GaTextLayerView(PdfGaLayersManagerView layersManagerView) {
        super(layersManagerView.getContext());
        this.layersManagerView = layersManagerView;

        // The edit text comes from this inflated layout, and the three listeners attached below
        // keep the annotation and frame in step with it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_ga_text_layer, this, true);

        editText = findViewById(R.id.comment_layer_edit_text);
        editText.setOnSizeChangedListener(fontSizeListener);
        editText.setOnBackPressedListener(backPressedListener);
        editText.addTextChangedListener(textWatcher);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
    }

    /**
     * Measures how tall the current text would be at textSize pixels by laying it out again at the
     * edit text's current width. Returns 0 before the edit text has a layout. The size is set on
     * the layout's own paint.
     */
    private int measureTextHeight(int textSize) {
        if (editText == null || editText.getLayout() == null)
            return 0;

        TextPaint paint = editText.getLayout().getPaint();
        paint.setTextSize(textSize);

        return new DynamicLayout(editText.getText(), paint, editText.getLayout().getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false).getHeight();
    }

    private void drawBackground(Canvas canvas) {
        CoordsConverter c = getCoordsConverter();
        ShapeAnnotation standalone = getAnnotation();
        ShapeAnnotation.Bounds bounds = standalone.getBounds();
        int borderThickness = standalone.getFrameThickness();

        fillPaint.setColor(standalone.getFillColor());
        // The fill covers exactly the annotation bounds converted to view coordinates.
        canvas.drawRect(c.toViewX(bounds.getLeft()), c.toViewY(bounds.getTop()), c.toViewX(bounds.getRight()), c.toViewY(bounds.getBottom()), fillPaint);

        // Frame thickness is in page units, so it is scaled to pixels; thickness 2 at page scale
        // 1.5 gives a 3 px stroke.
        float pixelBorderThickness = borderThickness * c.getPageScale();

        strokePaint.setColor(standalone.getFrameColor());
        strokePaint.setStrokeWidth(pixelBorderThickness);
        // A stroke is centred on its rectangle, so growing the rectangle by half the stroke width
        // on each side puts the whole frame outside the fill; with a 3 px stroke each edge moves
        // out by 1.5 px.
        canvas.drawRect(
                c.toViewX(bounds.getLeft()) - pixelBorderThickness / 2.0F,
                c.toViewY(bounds.getTop()) - pixelBorderThickness / 2.0F,
                c.toViewX(bounds.getRight()) + pixelBorderThickness / 2.0F,
                c.toViewY(bounds.getBottom()) + pixelBorderThickness / 2.0F,
                strokePaint);
    }

    /**
     * Tells whether the current text, wrapped to the given width with the edit text's paint, stays
     * within the given height.
     */
    private boolean canFit(float width, float height) {
        // Matches the 5-unit inset on each side that syncEditTextLayout gives the edit text.
        width -= 10; // padding

        if (editText == null || editText.getLayout() == null)
            return false;

        // Fewer than 50 usable units never fit, so a width of 59 (49 after the inset) is rejected
        // whatever the text.
        if (width < 50)
            return false;

        TextPaint paint = editText.getLayout().getPaint();
        DynamicLayout layout = new DynamicLayout(editText.getText(), paint, (int) Math.floor(width), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        return layout.getHeight() <= height;
    }

    /**
     * Paints the text line by line from the edit text's layout; used while the edit text itself is
     * hidden during drawing or scaling.
     */
    private void drawTextLines(Canvas canvas) {
        CoordsConverter c = getCoordsConverter();
        ShapeAnnotation standalone = getAnnotation();
        ShapeAnnotation.Bounds bounds = standalone.getBounds();

        textPaint.setColor(standalone.getFontColor());
        // The edit text is shown scaled by the page scale, so its text size and baselines are
        // multiplied by the same factor here to look the same.
        textPaint.setTextSize(editText.getTextSize() * editText.getScaleY());
        textPaint.setTypeface(editText.getTypeface());

        for (int i = 0; i < editText.getLineCount(); i++) {
            int lineStart = editText.getLayout().getLineStart(i);
            int lineEnd = editText.getLayout().getLineEnd(i);
            String str = editText.getText().toString().substring(lineStart, lineEnd);

            // The x offset of 5 page units matches the edit text's inset.
            canvas.drawText(str,
                    c.toViewX(bounds.getLeft() + 5.0F),
                    c.toViewY(bounds.getTop()) + editText.getLayout().getLineBaseline(i) * editText.getScaleY(),
                    textPaint
            );
        }
    }


    /**
     * @return the maximal height of the text field that keeps it on the page.
     */
    private float getMaxHeight() {
        // With no annotation this is 0, so setFontSize then rejects any text taller than 0.
        if (getAnnotation() == null) {
            return 0.0F;
        }

        ShapeAnnotation.Bounds bounds = getAnnotation().getBounds();
        return layersManagerView.getPageHeight() - bounds.getTop() - editText.getPaddingBottom() - handlePadding;
    }

    /**
     * Seeds a new annotation's font and frame styling from the shared settings; called right after
     * a fresh annotation is created on touch down.
     */
    private void applyDefaultStyle() {
        LookupSettings settings = LookupSettings.getInstance();
        getAnnotation().setFontSize(settings.getTextFontSize());
        getAnnotation().setFontColor(settings.getTextFontColor());
        getAnnotation().setFillColor(settings.getTextFillColor());
        getAnnotation().setFrameColor(settings.getTextFrameColor());
        getAnnotation().setFrameThickness(settings.getTextFrameThickness());
    }

    /**
     * Applied when a new frame is released. It first enlarges the frame to at least 50 by 50 page
     * units. It then shifts the frame left or up, keeping its size, so frame and handle margin
     * stay inside the page's right and bottom edges.
     */
    private void keepInsidePage() {
        ShapeAnnotation.Bounds bounds = getAnnotation().getBounds();
        float bt = getAnnotation().getFrameThickness();
        float pw = layersManagerView.getPageWidth();
        float ph = layersManagerView.getPageHeight();
        // Handle margin in page units; 24 px at page scale 2 gives 12.
        float hp = handlePadding / layersManagerView.getPageScale();

        // fix size if too small
        if (bounds.getWidth() < 50.0F) {
            bounds.setRight(bounds.getLeft() + 50.0F);
        }

        if (bounds.getHeight() < 50.0F) {
            bounds.setBottom(bounds.getTop() + 50.0F);
        }

        // Example: page width 600, frame 2, margin 12 and right edge 595 give 609 > 600, so right
        // becomes 586 and left moves back by the same 9.
        if (bounds.getRight() + bt + hp > pw) {
            float width = bounds.getWidth();
            bounds.setRight(pw - (bt + hp));
            bounds.setLeft(bounds.getRight() - width);
        }

        if (bounds.getBottom() + bt + hp > ph) {
            float height = bounds.getHeight();
            bounds.setBottom(ph - (bt + hp));
            bounds.setTop(bounds.getBottom() - height);
        }
    }

    /**
     * Caps the edit text's height so it cannot reach below the page; rerun after anything that
     * moves the frame's top.
     */
    private void updateEditTextMaxHeight() {
        float maxHeight = getMaxHeight();
        editText.setMaxHeight((int) Math.floor(maxHeight));
    }

    private void syncEditTextLayout() {
        CoordsConverter c = getCoordsConverter();
        ShapeAnnotation standalone = getAnnotation();
        ShapeAnnotation.Bounds bounds = standalone.getBounds();

        // The edit text is 10 units narrower than the frame and starts 5 in, leaving 5 on each
        // side; sizes stay in page units because the view is scaled below.
        int newWidth = Math.round(bounds.getWidth() - 10.0F);
        int newHeight = Math.round(bounds.getHeight());
        int newLeft = Math.round(c.toViewX(bounds.getLeft() + 5.0F));
        int newTop = Math.round(c.toViewY(bounds.getTop()));

        // Layout params are replaced only when the size differs, because this runs on every draw
        // and setting them requests a new layout.
        if (editText.getWidth() != newWidth || editText.getHeight() != newHeight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
            params.width = newWidth;
            params.height = newHeight;
            editText.setLayoutParams(params);
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, standalone.getFontSize());
        editText.setTextColor(standalone.getFontColor());
        updateEditTextMaxHeight();
        editText.setTranslationX(newLeft);
        editText.setTranslationY(newTop);
        // Scaling by the page scale turns the page-unit size and font size into screen size.
        editText.setScaleX(c.getPageScale());
        editText.setScaleY(c.getPageScale());

        // In type mode the edit text takes focus if it lacks it, so typing goes to it.
        if (editText.isTypeMode() && !editText.hasFocus()) {
            editText.requestFocus();
        }
    }

    @Override
    public HitResult hitTest(float x, float y) {
        RectF bounds = getAnnotationBounds();
        if (editText.isTypeMode() && !bounds.contains(x, y)) {
            layersManagerView.finishTextEditing();
            setTypeMode(false);
            setSelectionType(SelectionType.DESELECTED);
            return HitResult.INTERCEPTED;
        }

        if (!editText.isTypeMode() && bounds.contains(x, y)) {
            return HitResult.SELECTED;
        }

        setSelectionType(SelectionType.DESELECTED);
        return HitResult.NONE;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (editText == null || getAnnotation() == null) {
            return;
        }

        // An empty edit text is filled from the annotation, so stored text shows up once the layer
        // draws.
        if (editText.length() == 0) {
            editText.setText(getAnnotation().getText());
        }

        drawBackground(canvas);

        // The live edit text is shown only when no handle is dragged and no frame is being drawn;
        // otherwise it is hidden and its lines are painted here.
        if (getScalingHandleType() == HandleType.NONE && !isDrawing()) {
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.INVISIBLE);
            drawTextLines(canvas);
        }

        // While a frame is being drawn, the edit text is not repositioned.
        if (!isDrawing()) {
            syncEditTextLayout();
        }
    }


    @Override
    public void applyScaling(HandleType handleType, FloatPoint originPoint, float scaleToX, float scaleToY) {
        ShapeAnnotation.Bounds bounds = getAnnotation().getBounds();

        float cbt = getAnnotation().getFrameThickness() + handlePadding / getCoordsConverter().getPageScale();

        scaleToX = getCoordsConverter().toPdfX(scaleToX);
        scaleToY = getCoordsConverter().toPdfY(scaleToY);

        // These clamps keep edges at least cbt inside the page: with cbt 14, a touch at page x -20
        // gives minLeft max(-6, 14) = 14, and maxRight never exceeds page width minus 14.
        float minLeft = Math.max(scaleToX + cbt, cbt);
        float minTop = Math.max(scaleToY + cbt, cbt);
        float maxRight = Math.min(scaleToX - cbt, getCoordsConverter().getPageWidth() - cbt);
        float maxBottom = Math.min(scaleToY - cbt, getCoordsConverter().getPageHeight() - cbt);

        switch (handleType) {
            case TOP_LEFT:
                // Tries both edges first, then only the horizontal one, then only the vertical
                // one; the other corners follow the same order.
                if (canFit(bounds.getRight() - minLeft, bounds.getBottom() - minTop)) {
                    bounds.setLeft(minLeft);
                    bounds.setTop(minTop);
                } else if (canFit(bounds.getRight() - minLeft, bounds.getHeight())) {
                    bounds.setLeft(minLeft);
                } else if (canFit(bounds.getWidth(), bounds.getBottom() - minTop)) {
                    bounds.setTop(minTop);
                }
                break;
            case TOP_CENTER:
                if (canFit(bounds.getWidth(), bounds.getBottom() - minTop)) {
                    bounds.setTop(minTop);
                }
                break;
            case TOP_RIGHT:
                if (canFit(maxRight - bounds.getLeft(), bounds.getBottom() - minTop)) {
                    bounds.setRight(maxRight);
                    bounds.setTop(minTop);
                } else if (canFit(maxRight - bounds.getLeft(), bounds.getHeight())) {
                    bounds.setRight(maxRight);
                } else if (canFit(bounds.getWidth(), bounds.getBottom() - minTop)) {
                    bounds.setTop(minTop);
                }
                break;
            case CENTER_LEFT:
                if (canFit(bounds.getRight() - minLeft, bounds.getHeight())) {
                    bounds.setLeft(minLeft);
                }
                break;
            case CENTER_RIGHT:
                if (canFit(maxRight - bounds.getLeft(), bounds.getHeight())) {
                    bounds.setRight(maxRight);
                }
                break;
            case BOTTOM_LEFT:
                if (canFit(bounds.getRight() - minLeft, maxBottom - bounds.getTop())) {
                    bounds.setLeft(minLeft);
                    bounds.setBottom(maxBottom);
                } else if (canFit(bounds.getRight() - minLeft, bounds.getHeight())) {
                    bounds.setLeft(minLeft);
                } else if (canFit(bounds.getWidth(), maxBottom - bounds.getTop())) {
                    bounds.setBottom(maxBottom);
                }
                break;
            case BOTTOM_CENTER:
                if (canFit(bounds.getWidth(), maxBottom - bounds.getTop())) {
                    bounds.setBottom(maxBottom);
                }
                break;
            case BOTTOM_RIGHT:
                if (canFit(maxRight - bounds.getLeft(), maxBottom - bounds.getTop())) {
                    bounds.setRight(maxRight);
                    bounds.setBottom(maxBottom);
                } else if (canFit(maxRight - bounds.getLeft(), bounds.getHeight())) {
                    bounds.setRight(maxRight);
                } else if (canFit(bounds.getWidth(), maxBottom - bounds.getTop())) {
                    bounds.setBottom(maxBottom);
                }
                break;
            default:
                break;
        }

        // The top may have moved, so the edit text's height cap is refreshed.
        updateEditTextMaxHeight();
    }


    @Override
    public boolean intersects(RectF rectF) {
        // Converts the padded view-space frame to page units before testing, so the handle margin
        // counts toward the area.
        return getCoordsConverter().toPdfRect(getAnnotationBounds()).intersect(rectF);
    }

    @Override
    protected boolean handleInterceptedTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                setAnnotation(new ShapeAnnotation());
                applyDefaultStyle();
                // The controller is told about the new annotation before it has any size.
                getGraphicController().onAnnotationChanged(getAnnotation());

                float x = getCoordsConverter().toPdfX(event.getX());
                float y = getCoordsConverter().toPdfY(event.getY());
                dragAnchor = new FloatPoint(x, y);
                getAnnotation().getBounds().setBounds(x, y, x, y);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = getCoordsConverter().toPdfX(event.getX());
                float y = getCoordsConverter().toPdfY(event.getY());
                // Edges are ordered against the anchor so left and top are the smaller values:
                // anchor x 100 and finger x 80 give left 80, right 100.
                if (x > dragAnchor.getX()) {
                    getAnnotation().getBounds().setLeft(dragAnchor.getX());
                    getAnnotation().getBounds().setRight(x);
                } else {
                    getAnnotation().getBounds().setLeft(x);
                    getAnnotation().getBounds().setRight(dragAnchor.getX());
                }

                if (y > dragAnchor.getY()) {
                    getAnnotation().getBounds().setTop(dragAnchor.getY());
                    getAnnotation().getBounds().setBottom(y);
                } else {
                    getAnnotation().getBounds().setTop(y);
                    getAnnotation().getBounds().setBottom(dragAnchor.getY());
                }

                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragAnchor = null;
                // Type mode is set before the layer is committed; the frame is then pushed inside
                // the page and the height cap refreshed for its final top.
                setTypeMode(true);

                layersManagerView.commitPendingLayer();
                keepInsidePage();
                updateEditTextMaxHeight();
                invalidate();
                return true;
            }
        }

        // Other actions are not consumed.
        return false;
    }

    @Override
    public ShapeAnnotation createAnnotation() {
        // Leaves the drawing state and returns the annotation built during the drag.
        setDrawingState(false);
        return getAnnotation();
    }

    @Override
    public void moveBy(float dx, float dy) {
        ShapeAnnotation.Bounds bounds = getAnnotation().getBounds();
        // Shifts all four edges by the same delta, so the size is kept.
        bounds.setBounds(bounds.getLeft() + dx, bounds.getTop() + dy, bounds.getRight() + dx, bounds.getBottom() + dy);
        updateEditTextMaxHeight();
    }

    /**
     * Applies a font size only when the text at that size is no taller than getMaxHeight,
     * returning false otherwise or when there is no edit text. If the text then outgrows the edit
     * text, the frame is grown through the same listener as an edit text size change.
     */
    public boolean setFontSize(int fontSizePx) {
        if (editText == null) {
            return false;
        }

        int totalHeight = measureTextHeight(fontSizePx);

        if (totalHeight > getMaxHeight()) {
            return false;
        }

        if (getAnnotation() != null) {
            getAnnotation().setFontSize(fontSizePx);
        }

        if (totalHeight > editText.getHeight()) {
            // grow the frame so that the text fits
            fontSizeListener.onSizeChanged(totalHeight);
        } else {
            // the frame is big enough, only redraw
            invalidate();
        }

        return true;
    }

    @Override
    public boolean handleEditTouch(MotionEvent event) {
        // Edit-mode touches are not consumed here.
        return false;
    }

    @Override
    protected boolean handleSelectedTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Kept in screen coordinates, so the tap tolerance below is in pixels.
                pressPoint = new FloatPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A release within 4 px of the press on both axes counts as a tap and starts
                // typing; a longer move is left to the base class as a drag.
                if (Math.abs(pressPoint.getX() - event.getX()) < 4 && Math.abs(pressPoint.getY() - event.getY()) < 4) {
                    setTypeMode(true);
                }
                pressPoint = null;
                break;
        }

        // The event is passed on in every case, so the base handling still sees taps.
        return super.handleSelectedTouch(event);
    }

    @Override
    protected RectF getAnnotationBounds() {
        // Returns the hit area in view pixels. The bounds are grown by the frame thickness in page
        // units, converted, then grown again by the handle margin in pixels. With left 100, frame
        // 2 and margin 24, the left edge is toViewX(98) minus 24.
        CoordsConverter c = getCoordsConverter();
        ShapeAnnotation standalone = getAnnotation();
        ShapeAnnotation.Bounds bounds = standalone.getBounds();
        float fw = standalone.getFrameThickness();

        float left = c.toViewX(bounds.getLeft() - fw);
        float top = c.toViewY(bounds.getTop() - fw);
        float right = c.toViewX(bounds.getRight() + fw);
        float bottom = c.toViewY(bounds.getBottom() + fw);
        return new RectF(left - handlePadding, top - handlePadding, right + handlePadding, bottom + handlePadding);
    }

    public GaEditText getEditText() {
        return editText;
    }

    public boolean isEditing() {
        // Typing mode is held by the edit text, not by this layer.
        return editText.isTypeMode();
    }

    public void onEditStarted() {
    }

    public void onEditEnded() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside edit mode every touch is taken by this layer; in edit mode touches go on to the
        // edit text.
        return getSelectionType() != SelectionType.EDIT_MODE;
    }

    @Override
    public void setSelectionType(SelectionType selectionType) {
        super.setSelectionType(selectionType);

        // Entering edit mode by any route also turns typing on.
        if (selectionType == SelectionType.EDIT_MODE && !isEditing()) {
            setTypeMode(true);
        }
    }

    public void setTypeMode(boolean typeMode) {
        // The edit text's mode is set before the selection changes, because setSelectionType calls
        // back here whenever isEditing still reports false. Turning typing off leaves the
        // selection as it is.
        editText.setTypeMode(typeMode);

        if (typeMode) {
            setSelectionType(SelectionType.EDIT_MODE);
            invalidate();
        }
    }
}
