// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView): an image view that fits its
// picture by its scale type and lets the user zoom it (pinch, double tap through 1x, 1.75x and 3x) and
// pan it while zoomed; it lets a parent pager take the drag at the picture's edge. Each zoom step is
// reported to the OnScaleChangedListener as the factor relative to the previous zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zooms and pans the picture through one supplementary matrix laid over the fitted base matrix,
 * like the PhotoView library, but with no fling and no animation: a double tap, or a pinch that
 * ends outside 1x to 3x, jumps straight to its target scale, where the library animates the change
 * and lets a quick drag keep gliding.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    // Fields below get no initializers: the ImageView constructor may call the overridden setters
    // before this class's initializers would run.
    private boolean ready;
    private ScaleType displayScaleType;
    private Matrix baseMatrix;
    private Matrix suppMatrix;
    private Matrix drawMatrix;
    private RectF displayRect;
    private float[] matrixValues;
    private int horizontalEdge;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnScaleChangedListener scaleChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        displayRect = new RectF();
        matrixValues = new float[9];
        horizontalEdge = EDGE_BOTH;
        if (displayScaleType == null) {
            displayScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                if (getScale() < MAX_SCALE || factor < 1f) {
                    scaleBy(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                ViewParent parent = getParent();
                if (parent != null) {
                    boolean atEdge = horizontalEdge == EDGE_BOTH
                            || (horizontalEdge == EDGE_LEFT && dx < 0f)
                            || (horizontalEdge == EDGE_RIGHT && dx > 0f);
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target;
                if (scale < MID_SCALE) {
                    target = MID_SCALE;
                } else if (scale < MAX_SCALE) {
                    target = MAX_SCALE;
                } else {
                    target = MIN_SCALE;
                }
                scaleBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        ready = true;
        updateBaseMatrix();
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Asking for MATRIX is silently ignored in this stub, whereas the library's PhotoView
        // throws IllegalStateException because it does not support that scale type.
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        displayScaleType = scaleType;
        if (ready) {
            updateBaseMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return displayScaleType != null ? displayScaleType : ScaleType.FIT_CENTER;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (ready) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (ready) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (ready) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ready) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch that ended outside the allowed range settles back to its nearest end.
                float scale = getScale();
                if (scale < MIN_SCALE) {
                    scaleBy(MIN_SCALE / scale, getWidth() / 2f, getHeight() / 2f);
                } else if (scale > MAX_SCALE) {
                    scaleBy(MAX_SCALE / scale, getWidth() / 2f, getHeight() / 2f);
                }
                break;
            default:
                break;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** The current zoom, 1 being the picture fitted by the scale type. */
    private float getScale() {
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        float viewWidth = contentWidth();
        float viewHeight = contentHeight();
        int drawableWidth = drawable != null ? drawable.getIntrinsicWidth() : -1;
        int drawableHeight = drawable != null ? drawable.getIntrinsicHeight() : -1;
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            applyMatrix();
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;
        ScaleType type = getScaleType();
        if (type == ScaleType.CENTER) {
            baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else if (type == ScaleType.CENTER_CROP) {
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else if (type == ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        } else {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            if (type == ScaleType.FIT_START) {
                fit = Matrix.ScaleToFit.START;
            } else if (type == ScaleType.FIT_END) {
                fit = Matrix.ScaleToFit.END;
            } else if (type == ScaleType.FIT_XY) {
                fit = Matrix.ScaleToFit.FILL;
            } else {
                fit = Matrix.ScaleToFit.CENTER;
            }
            baseMatrix.setRectToRect(src, dst, fit);
        }
        applyMatrix();
    }

    /** Keeps the picture within the view (centred where it is smaller) and shows the result. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float viewWidth = contentWidth();
            float viewHeight = contentHeight();
            float deltaX = 0f;
            float deltaY = 0f;
            if (displayRect.height() <= viewHeight) {
                deltaY = (viewHeight - displayRect.height()) / 2f - displayRect.top;
            } else if (displayRect.top > 0f) {
                deltaY = -displayRect.top;
            } else if (displayRect.bottom < viewHeight) {
                deltaY = viewHeight - displayRect.bottom;
            }
            if (displayRect.width() <= viewWidth) {
                deltaX = (viewWidth - displayRect.width()) / 2f - displayRect.left;
                horizontalEdge = EDGE_BOTH;
            } else if (displayRect.left >= 0f) {
                deltaX = -displayRect.left;
                horizontalEdge = EDGE_LEFT;
            } else if (displayRect.right <= viewWidth) {
                deltaX = viewWidth - displayRect.right;
                horizontalEdge = EDGE_RIGHT;
            } else {
                horizontalEdge = EDGE_NONE;
            }
            if (deltaX != 0f || deltaY != 0f) {
                suppMatrix.postTranslate(deltaX, deltaY);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
            }
        }
        setImageMatrix(drawMatrix);
    }
}
