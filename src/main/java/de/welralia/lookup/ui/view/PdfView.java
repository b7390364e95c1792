/*
 * Draws one PDF page through the renderer held in `renderer` and overlays search hits, the text
 * selection, annotation highlights, selection handles and a tint over link areas. It converts
 * between view pixels and page coordinates using the canvas origin and rendered size cached in the
 * a(Canvas, f) callback. Touches drive a state machine over DEFAULT, HOVER, SELECT_TEXT and
 * SELECT_ANNOTATION: c(float, float) starts a one-word hover selection, lifting the finger turns
 * it into a text selection with two handles, and dragging a handle widens either the selected
 * words or the current annotation's word range. A single tap is held back 250 ms so a double tap
 * can cancel it; the delayed task then selects an annotation, fires a link or clears the
 * selection. Page words, the page box and annotations come from the DataProvider, and results go
 * out to the AnnotationListener, LinkListener and PdfEventListener objects.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.i;
import com.radaee.view.j;
import com.radaee.view.l;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;
import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import de.welralia.lookup.R;
import unnamed.AnnotationItem2;
import unnamed.AnnotationPlaceUtils;
import unnamed.DeviceUtils;
import unnamed.PdfAnnotationController;
import unnamed.StyleableAttrs2;

public class PdfView extends View implements i.d {

    private static final String TAG = PdfView.class.getSimpleName();

    /**
     * The three overlay colours are ARGB. An alpha of 128 out of 255 is about half opacity, and
     * the link tint's 25 is about 10%, so the page shows through.
     */
    private static final int SEARCH_HIGHLIGHT_COLOR = Color.argb(128, 42, 159, 207);
    private static final int SELECTION_COLOR = Color.argb(128, 128, 255, 128);
    private static final int LINK_COLOR = Color.argb(25, 0, 127, 255);

    /**
     * Marks a handle coordinate as unset. hasHandle treats any negative coordinate as absent, so
     * the most negative float can never pass for a placed handle.
     */
    private static final float NO_HANDLE = -Float.MAX_VALUE;

    /**
     * Set by loadDocument and released together with renderer in releaseDocument.
     */
    private Document document;
    /**
     * While null, onTouchEvent ignores every touch and onDraw paints only the overlays.
     */
    private i renderer;
    private DataProvider dataProvider;
    /**
     * After a handle drag this can be a subList view of the page's word list rather than its own
     * list.
     */
    private List<Word> selectedWords;
    private PdfEventListener listener;
    private List<AnnotationListener> annotationListeners = new ArrayList<>();
    private List<LinkListener> linkListeners = new ArrayList<>();
    private Paint paint = new Paint();
    /**
     * Fallback that getCurrentAnnotation returns when the highlighter has no selected annotation.
     */
    private AnnotationItem2 defaultAnnotation;

    private enum HandleSide {
        NONE, LEFT, RIGHT
    }

    public enum ViewState {
        DEFAULT, HOVER, SELECT_TEXT, SELECT_ANNOTATION
    }

    private ViewState state = ViewState.DEFAULT;

    /**
     * Set on ACTION_DOWN to the handle under the finger and reset to NONE on ACTION_UP or
     * ACTION_CANCEL.
     */
    private HandleSide activeHandle = HandleSide.NONE;
    /**
     * Page-space anchor of the left handle: the lower-left corner of the first box of the first
     * selected word, or NO_HANDLE.
     */
    private float startX = NO_HANDLE, startY = NO_HANDLE;
    private float startWordHeight;
    /**
     * Page-space anchor of the right handle: the lower-right corner of the last box of the last
     * selected word, or NO_HANDLE.
     */
    private float endX = NO_HANDLE, endY = NO_HANDLE;
    private float endWordHeight;
    /**
     * Page-space gap between the touch point and the grabbed handle's anchor, kept so the handle
     * does not jump under the finger.
     */
    private float dragOffsetX = 0, dragOffsetY = 0;
    /**
     * While true, computeScroll skips renderer.c(). It is set during handle drags and hovering and
     * cleared 250 ms after they end.
     */
    private boolean scrollLocked = false;

    private AnnotationRenderer highlighter;
    private List<Word> searchHighlights;
    private boolean largeScreen;

    /**
     * Chooses the renderer class in loadDocument; the constructor keeps it at 1 or 2.
     */
    private int renderMode = 1;

    /**
     * True while a touch that began on a handle is down, which stops c(float, float) from starting
     * a hover selection.
     */
    private boolean longPressed = false;
    private boolean longPressEnabled = true;
    private boolean touchEnabled = true;
    private boolean scrolling = false;
    private List<LinkInfo> links = null;
    private Drawable handleLeftDrawable;
    private Drawable handleRightDrawable;
    private int handleWidth;
    private int handleHeight;
    /**
     * Page coordinates of the latest touch, used by drawSelectionHandles to draw the dragged
     * handle under the finger.
     */
    private float touchPageX;
    private float touchPageY;
    /**
     * Remembered so that b(float, float) can cancel the delayed single tap with removeCallbacks.
     */
    private Runnable pendingTap;

    // Cache of PDF view parameters for quick calculation of page to screen mapping and vice versa
    private float canvasTop;
    /**
     * All four stay zero until the first a(Canvas, f) callback fills them.
     */
    private float canvasLeft;
    private int renderedWidth;
    private int renderedHeight;

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedWords = new ArrayList<>();
        // The typed array is recycled in the finally block, so it is returned even if reading the
        // attribute throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs2.PdfView, 0, 0);

        try {
            renderMode = ta.getInteger(R.styleable.PdfView_render_mode, 1);
            // Any other value falls back to 1; render_mode 3 becomes 1, so loadDocument always
            // finds a matching case.
            if (renderMode > 2 || renderMode < 1) {
                renderMode = 1;
            }
        } finally {
            ta.recycle();
        }
        highlighter = new AnnotationRenderer(getResources());
        handleLeftDrawable = getResources().getDrawable(R.drawable.handle_left);
        handleRightDrawable = getResources().getDrawable(R.drawable.handle_right);
        handleWidth = getResources().getDimensionPixelSize(R.dimen.handle_width);
        handleHeight = getResources().getDimensionPixelSize(R.dimen.handle_height);
        largeScreen = DeviceUtils.isLargeScreen(context);
    }

    /**
     * Calls b() on each held object and nulls it, renderer first. A second call does nothing
     * because both fields are null-checked. loadDocument calls this first to drop any earlier
     * document.
     */
    public void releaseDocument() {
        if (renderer != null) {
            renderer.b();
            renderer = null;
        }
        if (document != null) {
            document.b();
            document = null;
        }
    }

    public void addAnnotationListener(AnnotationListener listener) {
        annotationListeners.add(listener);
    }

    public void removeAnnotationListener(AnnotationListener listener) {
        annotationListeners.remove(listener);
    }

    public void addLinkListener(LinkListener linkListener) {
        linkListeners.add(linkListener);
    }

    public void setPDFDataProvider(DataProvider provider) {
        this.dataProvider = provider;
    }

    /**
     * Returns 0 when there is no provider or no page data; scaleX and scaleY check for that 0
     * before dividing.
     */
    public float getPageWidth() {
        if (hasRenderer()) {
            return dataProvider.getPageData().getBox().getWidth();
        }
        return 0;
    }

    public float getPageHeight() {
        if (hasRenderer()) {
            return dataProvider.getPageData().getBox().getHeight();
        }
        return 0;
    }

    public void setCurrentAnnotation(AnnotationItem2 annotationItem) {
        this.defaultAnnotation = annotationItem;
    }

    /**
     * The highlighter's selected annotation wins over the one set through setCurrentAnnotation.
     */
    public AnnotationItem2 getCurrentAnnotation() {
        AnnotationItem2 a = highlighter.getSelectedAnnotation();
        if (a == null) {
            return defaultAnnotation;
        }
        return a;
    }

    public boolean hasCurrentAnnotation() {
        return getCurrentAnnotation() != null;
    }

    /** Drops the current annotation's highlight, so no annotation shows as being edited. */
    public void clearHighlight() {
        // Resets carriages on whichever annotation is current, which may be the highlighter's.
        // Clearing defaultAnnotation does not clear the highlighter's selection, so
        // getCurrentAnnotation can still return that one afterwards.
        AnnotationItem2 current = getCurrentAnnotation();
        if (current != null) {
            current.setCarriageMode(AnnotationItem2.CarriageMode.NONE);
        }
        defaultAnnotation = null;
    }

    public void clearSelection() {
        // Assigns a new list instead of calling clear(). selectedWords may be a subList view of
        // the page words, and clearing that view would also remove those words from the backing
        // list.
        selectedWords = new ArrayList<>();
        resetSelectionBounds();
        setState(ViewState.DEFAULT);
    }

    /**
     * True as soon as either handle has a non-negative anchor.
     */
    public boolean hasSelection() {
        return hasHandle(HandleSide.LEFT) || hasHandle(HandleSide.RIGHT);
    }

    /**
     * After resetSelectionBounds, startX is -Float.MAX_VALUE, so LEFT reports false. NONE always
     * reports true.
     */
    private boolean hasHandle(HandleSide handle) {
        switch (handle) {
            case LEFT:
                return startX >= 0 && startY >= 0;
            case RIGHT:
                return endX >= 0 && endY >= 0;
            default:
                return true;
        }
    }

    /**
     * Subtracting from the page height cancels the flip inside toViewY, so the box's y values
     * count downward from the page top. With page height 800, rendered height 400 and lly 100, ury
     * 120, the rect spans view y 50 to 60 plus canvasTop. drawLinks and findLinkAt use this
     * mapping.
     */
    private RectF boxToRect(Box box) {
        float ulx = toViewX(box.getLlx());
        float uly = toViewY(getPageHeight() - box.getUry());
        float brx = toViewX(box.getUrx());
        float bry = toViewY(getPageHeight() - box.getLly());
        return new RectF(ulx, bry, brx, uly);
    }

    /**
     * Treats the box as PDF space with y pointing up, so ury gives the upper edge. With page
     * height 800 and rendered height 400, ury 700 maps to view y 50 plus canvasTop.
     */
    private RectF pdfBoxToRect(Box box) {
        float ulx = toViewX(box.getLlx());
        float uly = toViewY(box.getUry());
        float brx = toViewX(box.getUrx());
        float bry = toViewY(box.getLly());
        return new RectF(ulx, uly, brx, bry);
    }

    /**
     * Exchanges the two anchors and flips activeHandle, so the finger keeps dragging the same
     * handle, which now marks the other end. Does nothing when no handle is active.
     */
    private void swapSelectionHandles() {
        float x1 = startX;
        float y1 = startY;
        float h1 = startWordHeight;
        float x2 = endX;
        float y2 = endY;
        float h2 = endWordHeight;
        if (activeHandle == HandleSide.NONE) {
            return;
        }
        startX = x2;
        startY = y2;
        startWordHeight = h2;
        endX = x1;
        endY = y1;
        endWordHeight = h1;
        if (activeHandle == HandleSide.LEFT) {
            activeHandle = HandleSide.RIGHT;
        } else if (activeHandle == HandleSide.RIGHT) {
            activeHandle = HandleSide.LEFT;
        }
    }

    /**
     * Page-space test that counts all four edges as inside.
     */
    private boolean boxContains(Box box, float x, float y) {
        return x >= box.getLlx() && x <= box.getUrx()
                && y >= box.getLly() && y <= box.getUry();
    }

    /**
     * The left handle hangs to the left of its anchor and the right handle to the right. Each
     * touch area grows by handle_touch_offset on every side. An absent handle yields a zero-size
     * rect, which RectF.contains never matches.
     */
    private RectF handleRect(HandleSide handle) {
        int offset = getResources().getDimensionPixelSize(R.dimen.handle_touch_offset);
        if (!hasHandle(handle)) {
            float emptyX = toViewX(NO_HANDLE);
            float emptyY = toViewY(NO_HANDLE);
            return new RectF(emptyX, emptyY, emptyX, emptyY);
        }
        float x, y;
        switch (handle) {
            case LEFT:
                x = toViewX(startX);
                y = toViewY(startY);
                return new RectF(
                        x - handleWidth - offset,
                        y - offset,
                        x + offset,
                        y + handleHeight + offset);
            case RIGHT:
                x = toViewX(endX);
                y = toViewY(endY);
                return new RectF(
                        x - offset,
                        y - offset,
                        x + handleWidth + offset,
                        y + handleHeight + offset);
            default:
                float emptyX = toViewX(NO_HANDLE);
                float emptyY = toViewY(NO_HANDLE);
                return new RectF(emptyX, emptyY, emptyX, emptyY);
        }
    }

    // Determines which handle (if any) is touched and remembers the touch offset to the handle position
    private HandleSide startHandleDrag(float x, float y) {
        RectF leftRect = handleRect(HandleSide.LEFT);
        RectF rightRect = handleRect(HandleSide.RIGHT);
        float pageX = toPageX(x);
        float pageY = toPageY(y);
        if (leftRect.contains(x, y)) {
            // Example: a touch at page x 105 on a handle anchored at 100 gives an offset of 5, so
            // a later move to x 120 places the handle at 115.
            dragOffsetX = pageX - startX;
            dragOffsetY = pageY - startY;
            return HandleSide.LEFT;
        }
        if (rightRect.contains(x, y)) {
            dragOffsetX = pageX - endX;
            dragOffsetY = pageY - endY;
            return HandleSide.RIGHT;
        }
        dragOffsetY = 0;
        dragOffsetX = 0;
        return HandleSide.NONE;
    }

    /**
     * While a handle is dragged, it follows the finger minus the drag offset. Its stored anchor
     * moves only when the finger is over a word.
     */
    private void drawSelectionHandles(Canvas canvas) {
        float lx, ly, rx, ry;
        switch (activeHandle) {
            case LEFT:
                lx = toViewX(touchPageX - dragOffsetX);
                ly = toViewY(touchPageY - dragOffsetY);
                rx = toViewX(endX);
                ry = toViewY(endY);
                break;
            case RIGHT:
                lx = toViewX(startX);
                ly = toViewY(startY);
                rx = toViewX(touchPageX - dragOffsetX);
                ry = toViewY(touchPageY - dragOffsetY);
                break;
            default:
                lx = toViewX(startX);
                ly = toViewY(startY);
                rx = toViewX(endX);
                ry = toViewY(endY);
                break;
        }
        // The left drawable ends at its anchor x and the right one starts at its anchor x. Both
        // extend handleHeight below their anchor y.
        handleLeftDrawable.setBounds(Math.round(lx - handleWidth), Math.round(ly),
                Math.round(lx), Math.round(ly + handleHeight));
        handleLeftDrawable.draw(canvas);
        handleRightDrawable.setBounds(Math.round(rx), Math.round(ry),
                Math.round(rx + handleWidth), Math.round(ry + handleHeight));
        handleRightDrawable.draw(canvas);
    }

    private void drawBoxOutline(Box box, Canvas canvas) {
        RectF rect = boxToRect(box);
        canvas.drawRect(rect, paint);
    }

    private void drawBoxFill(Box box, Canvas canvas) {
        RectF rect = pdfBoxToRect(box);
        canvas.drawRect(rect, paint);
    }

    /**
     * Pushes the current words, annotations, viewport and page size into the highlighter on every
     * frame before drawing. Nothing is drawn while the page has no words or the annotations are
     * not loaded.
     */
    private void drawAnnotationHighlights(Canvas canvas) {
        if (!hasRenderer()) {
            return;
        }
        List<Word> words = getPageWords();
        if (!hasPageData() || words == null || words.isEmpty()) {
            return;
        }
        int startPageIndex = dataProvider.getCurrentPageIndex();
        highlighter.setStartIndex(startPageIndex);
        highlighter.setAnnotations(getAnnotationsData());
        highlighter.setWords(words);
        highlighter.setViewport(canvasTop, canvasLeft, renderedWidth, renderedHeight);
        highlighter.setPageWidth(getPageWidth());
        highlighter.setPageHeight(getPageHeight());
        highlighter.draw(canvas, isLargeScreen());
    }

    private void drawLinks(Canvas canvas) {
        // Although it is called an outline, the paint is set to FILL, so each link box is tinted.
        paint.setColor(LINK_COLOR);
        paint.setStyle(Paint.Style.FILL);
        if (links != null) {
            for (LinkInfo link : links) {
                drawBoxOutline(link.getBox(), canvas);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering: the page first, then search hits, the selection,
        // annotation highlights and handles, with the link tint on top.
        if (renderer != null) {
            renderer.a(canvas);
        }

        if (searchHighlights != null) {
            paint.setColor(SEARCH_HIGHLIGHT_COLOR);
            for (Word w : searchHighlights) {
                for (Box b : w.getBoxes()) {
                    drawBoxFill(b, canvas);
                }
            }
        }

        paint.setColor(SELECTION_COLOR);
        // Merging fills a run of words on one line as one band, including the gaps between words.
        for (Box b : mergeWordBoxes(selectedWords)) {
            drawBoxFill(b, canvas);
        }

        drawAnnotationHighlights(canvas);

        if (hasSelection()) {
            drawSelectionHandles(canvas);
        }

        drawLinks(canvas);
    }

    /**
     * Joins consecutive boxes that share lly and height, compared with exact float equality, and
     * keeps the first box's ury. Example: (10,100,30,112), (35,100,60,112), (10,80,40,92) become
     * (10,100,60,112) and (10,80,40,92). An empty list yields no boxes.
     */
    private List<Box> mergeWordBoxes(List<Word> words) {
        List<Box> mergedBoxes = new ArrayList<>();
        Box prev = null;
        for (Word w : words) {
            for (Box b : w.getBoxes()) {
                if (prev == null) {
                    prev = new Box(b.getLlx(), b.getLly(), b.getUrx(), b.getUry());
                } else {
                    if (prev.getLly() == b.getLly() && prev.getHeight() == b.getHeight()) {
                        prev = new Box(prev.getLlx(), prev.getLly(), b.getUrx(), prev.getUry());
                    } else {
                        mergedBoxes.add(prev);
                        prev = new Box(b.getLlx(), b.getLly(), b.getUrx(), b.getUry());
                    }
                }
            }
        }
        if (prev != null) {
            mergedBoxes.add(prev);
        }
        return mergedBoxes;
    }

    /**
     * Leaves the word heights and selectedWords untouched; only the anchors are reset.
     */
    public void resetSelectionBounds() {
        startX = NO_HANDLE;
        startY = NO_HANDLE;
        endX = NO_HANDLE;
        endY = NO_HANDLE;
    }

    public void suppressScroll() {
        scrollLocked = true;
    }

    /**
     * Scrolling resumes 250 ms later rather than at once.
     */
    public void resumeScrollLater() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLocked = false;
            }
        }, 250);
    }

    /**
     * Every event that gets past the first check is also handed to renderer.b(event), and that
     * result is returned. An IllegalArgumentException from it is printed and turns into false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null || !touchEnabled) {
            return false;
        }

        // Stored before any branch so that drawSelectionHandles can draw the dragged handle at
        // this point.
        touchPageX = toPageX(event.getX());
        touchPageY = toPageY(event.getY());

        if (hasSelection()) {
            float x1, y1, x2, y2;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on a handle locks scrolling and sets longPressed for the whole
                    // gesture. A press elsewhere leaves activeHandle at NONE, so moves in this
                    // gesture change nothing.
                    activeHandle = startHandleDrag(event.getX(), event.getY());
                    scrollLocked = activeHandle != HandleSide.NONE;
                    longPressed = activeHandle != HandleSide.NONE;
                    AnnotationItem2 currentAnnotation = getCurrentAnnotation();
                    if (currentAnnotation != null) {
                        currentAnnotation.copyPlace();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curx = toPageX(event.getX());
                    float cury = toPageY(event.getY());
                    // Both indexes stay -1 when no handle is active or no word lies under the
                    // point.
                    int i1 = -1;
                    int i2 = -1;
                    switch (activeHandle) {
                        case LEFT:
                            x1 = curx - dragOffsetX;
                            y1 = cury - dragOffsetY;
                            x2 = endX;
                            y2 = endY;
                            i1 = firstWordIndexAt(x1, y1);
                            i2 = lastWordIndexAt(x2, y2);
                            break;
                        case RIGHT:
                            x1 = startX;
                            y1 = startY;
                            x2 = curx - dragOffsetX;
                            y2 = cury - dragOffsetY;
                            i1 = firstWordIndexAt(x1, y1);
                            i2 = lastWordIndexAt(x2, y2);
                            break;
                    }
                    // Skips the move unless both ends hit a word, or the one end that hit belongs
                    // to a handle that is shown. With i1 = 4 and i2 = -1 it continues only when
                    // the left handle exists.
                    if ((i1 < 0 || i2 < 0)
                            && (!hasHandle(HandleSide.LEFT) || i1 < 0)
                            && (!hasHandle(HandleSide.RIGHT) || i2 < 0)) {
                        break;
                    }
                    // When the dragged left end passes the right one, the handles swap. Example:
                    // i1 7 and i2 3 become the range 3..7, and the finger now drives the right
                    // handle.
                    if (i1 > i2 && i2 >= 0) {
                        swapSelectionHandles();
                        int temp = i1;
                        i1 = i2;
                        i2 = temp;
                    }
                    List<Word> words = requirePageWords();
                    if (state == ViewState.SELECT_ANNOTATION) {
                        // A missing end arrives here as -1, and setSelectionRange keeps that end's
                        // previous word and anchor.
                        setSelectionRange(i1, i2);
                    }
                    if (state == ViewState.SELECT_TEXT && i1 >= 0 && i2 >= 0) {
                        // The exclusive end is capped at the word count. selectedWords becomes a
                        // view into the page word list.
                        int endpage = Math.min(i2 + 1, words.size());
                        selectedWords = words.subList(i1, endpage);
                        setSelectionBounds(selectedWords.get(0), selectedWords.get(selectedWords.size() - 1));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only a drag reports: an annotation edit sends a deselect for the current
                    // annotation, a text selection sends the selected words, and scrolling unlocks
                    // 250 ms later.
                    if (activeHandle != HandleSide.NONE) {
                        if (state == ViewState.SELECT_ANNOTATION) {
                            notifyAnnotationDeselected(getCurrentAnnotation());
                        } else if (state == ViewState.SELECT_TEXT) {
                            notifyWordsSelected(selectedWords);
                        }
                        activeHandle = HandleSide.NONE;
                        dragOffsetX = dragOffsetY = 0;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollLocked = false;
                            }
                        }, 250);
                    }
                    longPressed = false;
                    performClick();
                    break;
            }
        } else {
            // While hovering, scrolling stays locked, each move reselects the word under the
            // finger, lifting turns it into a text selection and a cancel goes back to DEFAULT.
            if (state == ViewState.HOVER) {
                suppressScroll();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        beginHoverSelection(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setState(ViewState.DEFAULT);
                        resumeScrollLater();
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        setState(ViewState.SELECT_TEXT);
                        // Uses the single word left by the last successful beginHoverSelection as
                        // both ends of the new selection.
                        setSelectionBounds(selectedWords.get(0), selectedWords.get(selectedWords.size() - 1));
                        notifyWordsSelected(selectedWords);
                        performClick();
                        resumeScrollLater();
                        break;
                }
            }
            longPressed = false;
        }

        try {
            return renderer.b(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Notifies listeners of the word, replaces the selection with it alone and resets the anchors,
     * so no handles are drawn while hovering. Returns false and changes nothing when no word is
     * hit.
     */
    private boolean beginHoverSelection(float x, float y) {
        Word word = findWordAt(x, y);
        if (word != null) {
            notifyWordSelected(word);
            selectedWords = new ArrayList<>();
            selectedWords.add(word);
            resetSelectionBounds();
            setState(ViewState.HOVER);
            invalidate();
            return true;
        }
        return false;
    }

    private Word findWordAt(float x, float y) {
        // Each box is padded by pdf_word_hit_padding, and among the padded boxes that contain the
        // point the one with the smallest outside distance wins; on a tie the first one wins.
        // Example: a box spanning view x 100 to 150, touched at x 95 within its height, scores 5,
        // so any box actually under the point (score 0) beats it.
        int padding = getResources().getDimensionPixelSize(R.dimen.pdf_word_hit_padding);
        List<Word> pageWords = getPageWords();
        Word closest = null;
        if (pageWords != null) {
            Float bestDistance = null;
            for (Word w : getPageWords()) {
                for (Box b : w.getBoxes()) {
                    float pad = padding;
                    RectF rect = new RectF(toViewX(b.getLlx()) - pad, toViewY(b.getUry()) - pad,
                            toViewX(b.getUrx()) + pad, toViewY(b.getLly()) + pad);
                    if (rect.contains(x, y)) {
                        // distance of the touch point outside the box, 0 when inside
                        List<Float> distances = new ArrayList<>();
                        distances.add(toViewX(b.getLlx()) - x);
                        distances.add(y - toViewY(b.getLly()));
                        distances.add(x - toViewX(b.getUrx()));
                        distances.add(toViewY(b.getUry()) - y);
                        distances.add(0f);
                        Float distance = Collections.max(distances);
                        if (bestDistance == null || distance < bestDistance) {
                            bestDistance = distance;
                            closest = w;
                        }
                    }
                }
            }
        }
        return closest;
    }

    private void notifyWordSelected(Word word) {
        for (AnnotationListener l : annotationListeners) {
            l.onWordSelected(word);
        }
    }

    private void notifyWordsSelected(List<Word> words) {
        for (AnnotationListener l : annotationListeners) {
            l.onWordsSelected(words);
        }
    }

    private void notifyAnnotationSelected(AnnotationItem2 a) {
        for (AnnotationListener l : annotationListeners) {
            l.onAnnotationSelected(a);
        }
    }

    private void notifyAnnotationDeselected(AnnotationItem2 a) {
        for (AnnotationListener l : annotationListeners) {
            l.onAnnotationDeselected(a);
        }
    }

    private void notifyAnnotationTapped(AnnotationItem2 a) {
        for (AnnotationListener l : annotationListeners) {
            l.onAnnotationTapped(a);
        }
    }

    private void notifySelectionCleared() {
        for (AnnotationListener l : annotationListeners) {
            l.onSelectionCleared();
        }
    }

    /**
     * Throws NullPointerException when there is no page data, so the drag code that calls it
     * assumes a loaded page.
     */
    private List<Word> requirePageWords() {
        return Objects.requireNonNull(getPageWords());
    }

    private List<Word> getPageWords() {
        if (hasRenderer()) {
            return dataProvider.getPageData().getWords();
        }
        return null;
    }

    /**
     * Returns an empty list while the controller is missing or not loaded, so callers can iterate
     * without a null check.
     */
    private List<AnnotationItem2> getAnnotationsData() {
        if (hasPageData()) {
            return dataProvider.getAnnotationController().getAnnotations();
        }
        return new ArrayList<>();
    }

    private boolean isLargeScreen() {
        return largeScreen;
    }

    private boolean hasPageData() {
        return dataProvider != null && dataProvider.getAnnotationController() != null
                && dataProvider.getAnnotationController().isLoaded();
    }

    /**
     * Only DEFAULT reaches super.performClick, so click listeners do not fire while hovering or
     * selecting.
     */
    @Override
    public boolean performClick() {
        if (state == ViewState.DEFAULT) {
            return super.performClick();
        }
        return false;
    }

    /**
     * Checks only the provider and its page data; the renderer field is not looked at.
     */
    private boolean hasRenderer() {
        return dataProvider != null && dataProvider.getPageData() != null;
    }

    /**
     * Scans from the front, while lastWordIndexAt scans from the back. A point inside overlapping
     * word boxes therefore gives the widest range.
     */
    private int firstWordIndexAt(float x, float y) {
        List<Word> words = requirePageWords();
        for (int i = 0; i <= words.size() - 1; i++) {
            Word w = words.get(i);
            for (Box b : w.getBoxes()) {
                if (boxContains(b, x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int lastWordIndexAt(float x, float y) {
        List<Word> words = requirePageWords();
        for (int i = words.size() - 1; i >= 0; i--) {
            Word w = words.get(i);
            for (Box b : w.getBoxes()) {
                if (boxContains(b, x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hit-tests a square of side anno_arrow_touch_size centred on each annotation: getProgress is
     * used directly as view x and getOffset as a page y. With a size of 48 the square reaches 24
     * px each way. The first hit in list order wins.
     */
    private AnnotationItem2 findAnnotationAt(float x, float y) {
        float handleTouchSize = getResources().getDimension(R.dimen.anno_arrow_touch_size);
        float size = handleTouchSize / 2.f;
        List<AnnotationItem2> annotations = getAnnotationsData();
        for (AnnotationItem2 a : annotations) {
            float ax = a.getProgress();
            float ay = toViewY(a.getOffset());
            RectF rect = new RectF(ax - size, ay - size, ax + size, ay + size);
            if (rect.contains(x, y)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Returns the first link in list order whose box, mapped through boxToRect, contains the view
     * point.
     */
    private LinkInfo findLinkAt(float x, float y) {
        if (links != null) {
            for (LinkInfo link : links) {
                if (boxToRect(link.getBox()).contains(x, y)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Collects every annotation whose merged line rects contain the point, drops those covered by
     * another hit, and puts the covered ones at the end in reverse order. It then returns the
     * entry after the one that currently has carriages.
     */
    private AnnotationItem2 findAnnotationAtTouch(float x, float y) {
        if (!hasRenderer()) {
            return null;
        }

        List<AnnotationItem2> matchedAnnotations = new ArrayList<>();
        List<AnnotationItem2> baseAnnotations = new ArrayList<>();

        int startPageIndex = dataProvider.getCurrentPageIndex();
        List<Word> words = requirePageWords();

        for (AnnotationItem2 a : getAnnotationsData()) {
            AnnotationPlace place = a.getPlace();
            int startIndex = AnnotationPlaceUtils.startIndex(place, startPageIndex);
            // The word range comes from AnnotationPlaceUtils for the current page; subList needs
            // endIndex + 1 because its end is exclusive.
            int endIndex = AnnotationPlaceUtils.endIndex(place, startPageIndex, words.size());
            final List<Word> selection = words.subList(startIndex, endIndex + 1);
            List<Box> boxes = mergeWordBoxes(selection);
            List<RectF> rects = new ArrayList<>();
            for (Box b : boxes) {
                rects.add(pdfBoxToRect(b));
            }
            for (RectF r : rects) {
                if (r.contains(x, y)) {
                    matchedAnnotations.add(a);
                }
            }
        }

        int count = matchedAnnotations.size();
        // Sorts by AnnotationItem2's own ordering before the covering check.
        Collections.sort(matchedAnnotations);
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                AnnotationItem2 ai = matchedAnnotations.get(i);
                AnnotationItem2 aj = matchedAnnotations.get(j);
                if (i == j) {
                    continue;
                }
                // An annotation covered by any other hit is moved to baseAnnotations once, because
                // of the break.
                if (ai.isCoveredBy(aj)) {
                    baseAnnotations.add(ai);
                    break;
                }
            }
        }

        matchedAnnotations.removeAll(baseAnnotations);
        if (matchedAnnotations.isEmpty()) {
            // no annotation to be selected
            return null;
        }

        // move covered annotations to the end of the list
        Collections.reverse(baseAnnotations);
        matchedAnnotations.addAll(baseAnnotations);

        // Repeated taps cycle through the hits. With [A, B, C] and B holding carriages, sel goes
        // from 1 to 2 and C is picked; when C holds them, 3 % 3 picks A. With no carriages
        // anywhere, sel goes from -1 to 0 and the first hit is picked.
        int sel = -1;
        for (int i = 0; i < matchedAnnotations.size(); i++) {
            AnnotationItem2 a = matchedAnnotations.get(i);
            if (a.hasCarriages()) {
                sel = i;
                break;
            }
        }

        sel++;
        return matchedAnnotations.get(sel % matchedAnnotations.size());
    }

    /**
     * Page units to rendered pixels: a page 600 wide rendered at 1200 maps x 100 to 200.
     */
    private float scaleX(float x) {
        if (getPageWidth() == 0) {
            return 0;
        }
        return (x * renderedWidth) / getPageWidth();
    }

    /**
     * Also flips the axis, because PDF y grows upward: with page height 800 and rendered height
     * 1600, y 700 maps to 200.
     */
    private float scaleY(float y) {
        if (getPageHeight() == 0) {
            return 0;
        }
        return ((getPageHeight() - y) * renderedHeight) / getPageHeight();
    }

    public void setLinks(List<LinkInfo> links) {
        this.links = links;
    }

    /**
     * Every link listener receives the first link hit. Returning true keeps SingleTapTask from
     * sending onSelectionCleared.
     */
    private boolean handleLinkTap(float x, float y) {
        LinkInfo linkInfo = findLinkAt(x, y);
        if (linkInfo != null && linkListeners != null) {
            for (LinkListener l : linkListeners) {
                l.onLinkTapped(linkInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Holds the tap position until the 250 ms delay ends.
     */
    private class SingleTapTask implements Runnable {
        private float touchX;
        private float touchY;

        private SingleTapTask(float x, float y) {
            touchX = x;
            touchY = y;
        }

        @Override
        public void run() {
            // The event listener goes first; returning true skips all annotation and link handling
            // and the redraw.
            if (listener == null || !listener.onSingleTap(touchX, touchY)) {
                AnnotationItem2 anno = null;
                // On large screens the annotation markers are tested first, and a hit there is
                // reported as tapped, not selected.
                if (isLargeScreen()) {
                    anno = findAnnotationAt(touchX, touchY);
                }
                if (anno != null) {
                    clearSelection();
                    notifyAnnotationTapped(anno);
                } else {
                    // A hit on an annotation's text enters SELECT_ANNOTATION and places handles at
                    // its word range.
                    anno = findAnnotationAtTouch(touchX, touchY);
                    if (anno != null) {
                        clearSelection();
                        setState(ViewState.SELECT_ANNOTATION);
                        notifyAnnotationSelected(anno);
                        setupAnnotationCarriages(anno.getPlace());
                    } else {
                        clearSelection();
                        if (!handleLinkTap(touchX, touchY)) {
                            notifySelectionCleared();
                        }
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * Posts a SingleTapTask for 250 ms later and remembers it in pendingTap. Returns false.
     */
    @Override
    public boolean a(float pdfX, float pdfY) {
        // this is kinda complicated :)
        // Android interprets user input as follows:
        //  1. the user taps the screen once, quickly, and then
        //      a. taps again (double-tap), which zooms in, or back out when already zoomed in
        //      b. does not tap again, which selects an annotation
        String message = "OnPDFSingleTapped(" + pdfX + ", " + pdfY + ")";
        postDelayed(pendingTap = new SingleTapTask(pdfX, pdfY), 250L);
        return false;
    }

    @Override
    public boolean b(float pdfX, float pdfY) {
        String message = "OnPDFDoubleTapped(" + pdfX + ", " + pdfY + ")";
        // Cancels the delayed single tap, so a double tap does not also select.
        removeCallbacks(pendingTap);

        float currentZoom, minimumZoom, maximumZoom, middleZoom;
        i r = renderer;
        minimumZoom = renderer.f();
        maximumZoom = renderer.g();
        currentZoom = renderer.h();
        // A tap above the middle zoom goes back to the minimum. Otherwise the target is the maximum
        // plus the middle value, and the renderer is left to bound it.
        middleZoom = (maximumZoom + minimumZoom) / 2;
        // Example: with minimum 1 and maximum 5 the middle is 3. A current zoom of 4 returns to 1,
        // while 2 requests 5 + 3 = 8.
        if (currentZoom > middleZoom) {
            r.a(r.f(), pdfX, pdfY);
        } else {
            r.a(r.g() + middleZoom, pdfX, pdfY);
        }
        if (listener != null) {
            listener.onDoubleTap();
        }
        return true;
    }

    @Override
    public void c() {
    }

    @Override
    public void d(float pdfX, float pdfY) {
    }

    @Override
    public void a(int pageNo) {
    }

    /**
     * Clears the scrolling flag read by isAnimating and passes the event on to the listener.
     */
    @Override
    public void a() {
        scrolling = false;
        if (listener != null) {
            listener.onScrollEnded();
        }
    }

    @Override
    public void b() {
        // Sets the scrolling flag read by isAnimating and passes the event on to the listener.
        scrolling = true;
        if (listener != null) {
            listener.onScrollStarted();
        }
    }

    @Override
    public void c(float pdfX, float pdfY) {
        String message = "OnPDFLongPressed(" + pdfX + ", " + pdfY + ")";
        // Skipped while a handle is held or while setLongPressEnabled(false) is in effect.
        if (!longPressed && longPressEnabled) {
            beginHoverSelection(pdfX, pdfY);
        }
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    /** While disabled the page takes no touches, so they reach the views above it. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Whether the page is being scrolled or flung. */
    public boolean isAnimating() {
        return scrolling;
    }

    @Override
    public void b(boolean final_done) {
        // postInvalidate queues a redraw and may be called from any thread.
        postInvalidate();
        if (listener != null) {
            listener.onRedraw();
        }
    }

    @Override
    public void a(boolean last_done) {
    }

    /**
     * Refreshes the cached canvas origin and rendered size; every conversion between view and page
     * coordinates reads these four fields.
     */
    @Override
    public void a(Canvas canvas, com.radaee.view.f page) {
        canvasTop = page.b(renderer.l());
        canvasLeft = page.a(renderer.k());
        renderedWidth = page.f();
        renderedHeight = page.d();
    }

    @Override
    public void a(Canvas canvas, int[] xx, int[] yy) {
    }

    public boolean fitsWidth() {
        // True when the view spans fewer page units than the page is wide, so part of the page is
        // cut off horizontally.
        return toPageX(getWidth()) - toPageX(0) < getPageWidth();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returns the negation of canScrollLeft or canScrollRight, chosen by the sign of
        // direction.
        if (direction < 0) {
            return !canScrollLeft();
        } else {
            return !canScrollRight();
        }
    }

    public boolean canScrollLeft() {
        if (renderer == null) {
            return true;
        }
        // True when renderer.k() is at most 5, false above that; without a renderer it is true.
        return renderer.k() > 5 ? false : true;
    }

    public boolean canScrollRight() {
        if (renderer == null) {
            return true;
        }
        com.radaee.view.f page = renderer.a(0);
        if (page == null) {
            return true;
        }
        // True once page.f(), the same width cached as renderedWidth, minus renderer.k() and the
        // view width leaves at most 5 px.
        return ((page.f() - renderer.k() - getWidth()) > 5) ? false : true;
    }

    @Override
    public void computeScroll() {
        if (renderer != null) {
            // While scrollLocked is set, renderer.c() is not called.
            if (!scrollLocked) {
                renderer.c();
            }
        }
    }

    public void setRadaeeEventsListener(PdfEventListener listener) {
        this.listener = listener;
    }

    public void setSearchHighlights(List<Word> searchHighlights) {
        this.searchHighlights = searchHighlights;
    }

    public void setState(ViewState state) {
        this.state = state;
    }

    public ViewState getState() {
        return state;
    }

    /**
     * Moves the current annotation's word range. An index of -1 leaves that end as it is. Example:
     * start -1 and end 12 set only the end word and restore the old left anchor after
     * setSelectionBounds. An index past the word count cancels the whole call.
     */
    public void setSelectionRange(int start, int end) {
        List<Word> pageWords = getPageWords();
        AnnotationItem2 currentAnnotation = getCurrentAnnotation();

        if (pageWords == null || currentAnnotation == null) {
            return;
        }

        if (start >= pageWords.size() || end >= pageWords.size()) {
            return;
        }

        // A reversed range is rejected unless the end is unset.
        if (start > end && end >= 0) {
            return;
        }

        AnnotationPlace place = currentAnnotation.getPlace();

        if (start >= 0) {
            place.setStartWord(start);
        }

        if (end >= 0) {
            place.setEndWord(end);
        }

        currentAnnotation.setOffset(-1);
        setState(ViewState.SELECT_ANNOTATION);
        float oldStartX = startX, oldStartY = startY, oldStartHeight = startWordHeight;
        float oldEndX = endX, oldEndY = endY, oldEndHeight = endWordHeight;
        setSelectionBounds(start >= 0 ? pageWords.get(start) : null,
                end >= 0 ? pageWords.get(end) : null);
        if (start < 0) {
            startX = oldStartX;
            startY = oldStartY;
            startWordHeight = oldStartHeight;
        }
        if (end < 0) {
            endX = oldEndX;
            endY = oldEndY;
            endWordHeight = oldEndHeight;
        }
        invalidate();
    }

    /**
     * An end that AnnotationPlaceUtils reports as unset for this page gets no handle.
     */
    public void setupAnnotationCarriages(AnnotationPlace place) {
        List<Word> words = getPageWords();

        if (getCurrentAnnotation() == null || words == null) {
            return;
        }

        int pageIndex = dataProvider.getCurrentPageIndex();
        setSelectionBounds(!AnnotationPlaceUtils.isStartUnset(place, pageIndex)
                        ? words.get(AnnotationPlaceUtils.startIndex(place, pageIndex)) : null,
                !AnnotationPlaceUtils.isEndUnset(place, pageIndex)
                        ? words.get(AnnotationPlaceUtils.endIndex(place, pageIndex, words.size())) : null);
    }

    /**
     * The start anchor is the lower-left corner of the first box and the end anchor the
     * lower-right corner of the last box, which covers words that span several boxes. A null end
     * sets NO_HANDLE and a height of 0.
     */
    private void setSelectionBounds(Word start, Word end) {
        if (start != null) {
            startX = start.getBoxes()[0].getLlx();
            startY = start.getBoxes()[0].getLly();
            startWordHeight = start.getBoxes()[0].getHeight();
        } else {
            startX = NO_HANDLE;
            startY = NO_HANDLE;
            startWordHeight = 0f;
        }
        if (end != null) {
            endX = end.getBoxes()[end.getBoxes().length - 1].getUrx();
            endY = end.getBoxes()[end.getBoxes().length - 1].getLly();
            endWordHeight = end.getBoxes()[end.getBoxes().length - 1].getHeight();
        } else {
            endX = NO_HANDLE;
            endY = NO_HANDLE;
            endWordHeight = 0f;
        }
    }

    /**
     * Drops any text selection; handles appear only for an annotation in WITH_CARRIAGES mode.
     */
    public void beginAnnotationEdit() {
        selectedWords = new ArrayList<>();
        setState(ViewState.SELECT_ANNOTATION);
        AnnotationItem2 anno = getCurrentAnnotation();
        if (anno != null && anno.getCarriageMode() == AnnotationItem2.CarriageMode.WITH_CARRIAGES) {
            setupAnnotationCarriages(anno.getPlace());
        }
        invalidate();
    }

    /**
     * Inverse of toViewX: with canvasLeft 20, rendered width 1200 and page width 600, view x 220
     * maps to page x 100.
     */
    public float toPageX(float viewX) {
        return (((viewX - canvasLeft) * getPageWidth()) / renderedWidth);
    }

    public float toViewX(float pageX) {
        return scaleX(pageX) + canvasLeft;
    }

    /**
     * Inverse of toViewY: with canvasTop 0, rendered height 1600 and page height 800, view y 200
     * maps to page y 700.
     */
    public float toPageY(float viewY) {
        return getPageHeight() - (viewY - canvasTop) * getPageHeight() / renderedHeight;
    }

    public float toViewY(float pageY) {
        return scaleY(pageY) + canvasTop;
    }

    public float getPageScale() {
        if (getPageWidth() == -1f) {
            return -1f;
        }
        // Rendered pixels per page unit: 1200 / 600 gives 2.
        return renderedWidth / getPageWidth();
    }

    public float getCanvasLeft() {
        return canvasLeft;
    }

    public float getCanvasTop() {
        return canvasTop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the new size to the renderer once one exists; loadDocument passes it the current
        // size itself.
        if (renderer != null) {
            renderer.d(w, h);
        }
    }

    /**
     * Drops the earlier document, opens the bytes with document.a(contents, null), builds the
     * renderer for renderMode, hands it this view as the callback and then the current view size.
     * The constructor keeps renderMode at 1 or 2, so one of the two cases always builds a
     * renderer.
     */
    public void loadDocument(byte[] contents) {
        releaseDocument();
        document = new Document();
        document.a(contents, null);
        switch (renderMode) {
            case 1:
                renderer = new j(getContext());
                boolean[] rssections;
                int npages = document.e();
                // One false entry per page, as counted by document.e().
                rssections = new boolean[npages];
                for (int i = 0; i < npages; i++) {
                    rssections[i] = false;
                }
                ((j) renderer).a(null, rssections, false, false);
                break;
            case 2:
                renderer = new l(getContext());
                ((l) renderer).c(1);
                break;
            default:
                break;
        }
        renderer.a(document, 0, 0, this);
        renderer.d(getWidth(), getHeight());
    }

    /**
     * Callbacks for word and annotation selection, all sent on the UI thread from the touch and
     * tap handlers.
     */
    public interface AnnotationListener {
        void onAnnotationSelected(AnnotationItem2 annotation);
        void onAnnotationDeselected(AnnotationItem2 annotation);
        void onAnnotationTapped(AnnotationItem2 annotation);
        void onWordSelected(Word w);
        void onWordsSelected(List<Word> words);
        void onSelectionCleared();
    }

    public interface LinkListener {
        void onLinkTapped(LinkInfo link);
    }

    /**
     * onSingleTap returning true tells the view to skip its own tap handling.
     */
    public interface PdfEventListener {
        void onDoubleTap();
        boolean onSingleTap(float pdfX, float pdfY);
        void onScrollEnded();
        void onScrollStarted();
        void onRedraw();
    }

    /**
     * A null getPageData makes the page size 0 and the word list null, so most geometry and
     * selection code stays idle.
     */
    public interface DataProvider {
        PdfAnnotationController getAnnotationController();
        PageData getPageData();
        int getCurrentPageIndex();
    }
}
