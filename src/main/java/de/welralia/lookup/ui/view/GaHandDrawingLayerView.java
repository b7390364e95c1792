/*
 * Displays and edits one freehand ink annotation, a PathStroke, on a page view. While drawing,
 * touch input appends MOVE_TO, LINE_TO and QUAD_TO segments, stored relative to the annotation's
 * translate origin. Each change rebuilds cachedPath, an untransformed Path that the drawing and
 * bounds code copies and maps to view space using the annotation's scale, the page scale and the
 * origin converted to view coordinates. When not drawing, the stroke is rendered once into
 * cachedBitmap and stretched to the current bounds; it is re-rendered while scaling and dropped by
 * onLayerRelease. Hit testing, erasing, handle resizing and rectangle intersection all read the
 * same segment list.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;

import de.welralia.lookup.LookupSettings;
import de.welralia.lookup.R;
import unnamed.FloatPoint;
import unnamed.PathStroke;
import unnamed.PathStroke.ScaleMatrix;

public class GaHandDrawingLayerView extends GaLayerView<PathStroke>
{
  private Paint strokePaint;
  private Paint selectionPaint;
  /**
   * Last accepted touch in raw view coordinates; null whenever no stroke is being tracked, which
   * is how endStroke and extendStroke tell whether a stroke is in progress.
   */
  private FloatPoint lastTouch;
  /**
   * Midpoint of the previous accepted move; null until the first move of a sub-path, which decides
   * between LINE_TO and QUAD_TO in extendStroke.
   */
  private FloatPoint lastMidpoint;
  /**
   * Segments as a Path in annotation-local, unscaled units, built lazily and rebuilt after every
   * segment change; the builders copy it so the cached form is never transformed.
   */
  private Path cachedPath;
  private Bitmap cachedBitmap;
  /**
   * Page scale that was current when cachedBitmap was first rendered.
   */
  private float cachedScale;

  public GaHandDrawingLayerView(Context context)
  {
    super(context);

    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);

    selectionPaint = new Paint();
    selectionPaint.setStyle(Paint.Style.FILL);
    selectionPaint.setColor(ContextCompat.getColor(getContext(), R.color.selection));
  }

  /**
   * Turns each segment into one Path call, using the first point for MOVE_TO and LINE_TO and the
   * first two points as control and end for QUAD_TO. Points that are absent default to 0, so a
   * QUAD_TO with one point curves toward (0,0).
   */
  private Path buildPath(PathStroke path)
  {
    Path tmpPath = new Path();

    for (int i = 0; i < path.getSegments().size(); ++i)
    {
      PathStroke.PathSegment segment = path.getSegments().get(i);
      float x = 0.0f;
      float y = 0.0f;
      float x1 = 0.0f;
      float y1 = 0.0f;

      if (segment.getPoints().size() > 0)
      {
        x = segment.getPoints().get(0).getX();
        y = segment.getPoints().get(0).getY();
      }
      if (segment.getPoints().size() > 1)
      {
        x1 = segment.getPoints().get(1).getX();
        y1 = segment.getPoints().get(1).getY();
      }

      switch (segment.getType())
      {
        case MOVE_TO:
          tmpPath.moveTo(x, y);
          break;

        case LINE_TO:
          tmpPath.lineTo(x, y);
          break;

        case QUAD_TO:
          tmpPath.quadTo(x, y, x1, y1);
          break;

        default:
          break;
      }
    }

    return tmpPath;
  }

  /**
   * The copy of cachedPath is scaled about (0,0) by the annotation scale times the given factor,
   * then translated to the origin in view coordinates. Because postTranslate comes after
   * postScale, the translation itself is not scaled. For example, sx 2, scale 1.5 and an origin at
   * view (40,60) map the local point (10,0) to (70,60).
   */
  private Path buildScaledPath(PathStroke path, float scale)
  {
    CoordsConverter c = getCoordsConverter();

    // The cache is filled from the current annotation, not from the argument, so both must be the
    // same stroke.
    if (cachedPath == null)
    {
      cachedPath = buildPath(getAnnotation());
    }

    ScaleMatrix m = path.getMatrix();
    float tx = c.toViewX(m.getTranslateX());
    float ty = c.toViewY(m.getTranslateY());
    float sx = m.getScaleX();
    float sy = m.getScaleY();
    Path tmpPath = new Path(cachedPath);

    Matrix matrix = new Matrix();
    matrix.postScale(sx * scale, sy * scale, 0.0f, 0.0f);
    matrix.postTranslate(tx, ty);

    tmpPath.transform(matrix);

    return tmpPath;
  }

  /**
   * Maps a local segment point to view coordinates: first to page units with scale and translate
   * (p*s+t), then through the converter.
   */
  private FloatPoint toViewPoint(FloatPoint p)
  {
    float x = getAnnotation().getMatrix().getTranslateX();
    float y = getAnnotation().getMatrix().getTranslateY();
    float sx = getAnnotation().getMatrix().getScaleX();
    float sy = getAnnotation().getMatrix().getScaleY();
    x += sx * p.getX();
    y += sy * p.getY();

    CoordsConverter c = getCoordsConverter();

    float dx = c.toViewX(x);
    float dy = c.toViewY(y);

    return new FloatPoint(dx, dy);
  }

  /**
   * Only tests whether the point lies in the segment's bounding box grown by the threshold on
   * every side. For example, p1 (10,10), p2 (20,30) and threshold 5 give the box (5,5)-(25,35),
   * which contains (24,6).
   */
  private boolean isPointNearSegment(FloatPoint p1, FloatPoint p2, float tx, float ty, float thresholdDistance)
  {
    RectF segmentBounds = new RectF(
        Math.min(p1.getX(), p2.getX()) - thresholdDistance,
        Math.min(p1.getY(), p2.getY()) - thresholdDistance,
        Math.max(p1.getX(), p2.getX()) + thresholdDistance,
        Math.max(p1.getY(), p2.getY()) + thresholdDistance
    );

    return segmentBounds.contains(tx, ty);
  }

  /**
   * Same mapping as buildScaledPath, with the converter's current page scale as the factor.
   */
  private Path buildPageScaledPath(PathStroke path)
  {
    CoordsConverter c = getCoordsConverter();
    float pageScale = c.getPageScale();

    if (cachedPath == null)
    {
      cachedPath = buildPath(getAnnotation());
    }

    ScaleMatrix m = path.getMatrix();
    float tx = c.toViewX(m.getTranslateX());
    float ty = c.toViewY(m.getTranslateY());
    float sx = m.getScaleX();
    float sy = m.getScaleY();
    Path tmpPath = new Path(cachedPath);

    Matrix matrix = new Matrix();
    matrix.postScale(sx * pageScale, sy * pageScale, 0.0f, 0.0f);
    matrix.postTranslate(tx, ty);

    tmpPath.transform(matrix);

    return tmpPath;
  }

  /**
   * Here thickness is a scale factor: the stroke width is the annotation thickness times it, and
   * the path bounds grow by half that width so that round caps and joins fit.
   */
  protected RectF getStrokeBounds(Path tmpPath, float thickness)
  {
    float strokeWidth = getAnnotation().getThickness() * thickness;
    RectF bounds = new RectF();
    tmpPath.computeBounds(bounds, true);

    return new RectF(
        bounds.left - strokeWidth / 2.0f,
        bounds.top - strokeWidth / 2.0f,
        bounds.right + strokeWidth / 2.0f,
        bounds.bottom + strokeWidth / 2.0f
    );
  }

  @Override
  public HitResult hitTest(float tx, float ty)
  {
    PathStroke annotation = getAnnotation();

    // The tolerance is a fixed dimension plus half the on-screen stroke width; for example,
    // thickness 4 at page scale 2 adds 4 px.
    float defaultTolerance = getResources().getDimensionPixelSize(R.dimen.default_annotation_hit_tolerance);
    float adaptiveTolerance = annotation.getThickness() * getCoordsConverter().getPageScale() / 2.0f;
    float finalTolerance = defaultTolerance + adaptiveTolerance;

    List<List<FloatPoint>> subPaths = annotation.getSubPaths();

    // Each sub-path is checked edge by edge between consecutive mapped points, so a sub-path with
    // a single point is never hit here.
    for (List<FloatPoint> subPath : subPaths)
    {
      for (int i = 1; i < subPath.size(); ++i)
      {
        FloatPoint vp0 = toViewPoint(subPath.get(i - 1));
        FloatPoint vp = toViewPoint(subPath.get(i));

        if (isPointNearSegment(vp0, vp, tx, ty, finalTolerance))
        {
          return HitResult.SELECTED;
        }
      }
    }

    return HitResult.NONE;
  }

  @Override
  protected void drawContent(Canvas canvas)
  {
    // While drawing, the current settings are copied onto the stroke on every frame, so changes to
    // the settings apply to the stroke being drawn.
    if (isDrawing())
    {
      applyDefaultStyle();
    }

    RectF bounds = getAnnotationBounds();

    if (getSelectionType() == SelectionType.SELECTED)
    {
      canvas.drawRect(bounds, selectionPaint);
    }

    PathStroke annotation = getAnnotation();

    // The alpha of the stored colour is forced to 255 and then replaced by the opacity percentage,
    // so opacity 50 gives round(255*50/100) = 128.
    int color = annotation.getColor();
    color |= 0xff000000;
    int opacity =  annotation.getOpacity();

    color = Color.argb(
        Math.round(Color.alpha(color) * opacity / 100.0f),
        Color.red(color),
        Color.green(color),
        Color.blue(color));
    strokePaint.setColor(color);
    strokePaint.setStrokeWidth(annotation.getThickness() * getCoordsConverter().getPageScale());

    Path tmpPath = buildPageScaledPath(getAnnotation());

    if (isDrawing())
    {
      canvas.drawPath(tmpPath, strokePaint);
    }
    else
    {
      // Bitmap origin: the annotation origin in view coordinates minus half the stroke width. The
      // canvas is shifted by its negative so the path lands inside the bitmap.
      float tx = getCoordsConverter().toViewX(getAnnotation().getMatrix().getTranslateX());
      float ty = getCoordsConverter().toViewY(getAnnotation().getMatrix().getTranslateY());
      tx -= strokePaint.getStrokeWidth() / 2.0f;
      ty -= strokePaint.getStrokeWidth() / 2.0f;

      if (cachedBitmap == null)
      {
        // The int cast truncates the bounds, while dstRect below rounds them out, so the bitmap is
        // stretched by up to a pixel on each side.
        cachedBitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);

        Canvas tmpCanvas = new Canvas(cachedBitmap);
        tmpCanvas.translate(-tx, -ty);
        tmpCanvas.drawPath(tmpPath, strokePaint);

        // Later zoom changes do not re-render; the bitmap is only stretched until onLayerRelease
        // clears it.
        cachedScale = getCoordsConverter().getPageScale();
      }
      else if (isScaling())
      {
        // re-render at the scale the bitmap was cached with; it gets stretched to the bounds below
        tmpPath = buildScaledPath(getAnnotation(), cachedScale);
        RectF strokeBounds = getStrokeBounds(tmpPath, cachedScale);
        cachedBitmap = Bitmap.createBitmap((int)strokeBounds.width(), (int)strokeBounds.height(), Bitmap.Config.ARGB_8888);

        Canvas tmpCanvas = new Canvas(cachedBitmap);
        // The paint width is set for this render at cachedScale; the next drawContent call sets it
        // again from the current page scale.
        float tmpStrokeWidth = annotation.getThickness() * cachedScale;
        strokePaint.setStrokeWidth(tmpStrokeWidth);
        tmpCanvas.translate(-tx, -ty);
        tmpCanvas.drawPath(tmpPath, strokePaint);
      }

      Rect dstRect = new Rect();
      bounds.roundOut(dstRect);

      canvas.drawBitmap(cachedBitmap, null, dstRect, null);
    }
  }

  /**
   * delta and (x,y) are view positions, and their difference is taken in page units. Left and top
   * handles shrink the scale by the drag and move the origin by the same amount, so the opposite
   * edge stays put. For example, w 100, sx 1 and dx 10 on TOP_LEFT give scale 0.9 and translate
   * +10. w and h must be non-zero, since they are divisors.
   */
  @Override
  public void applyScaling(HandleType handle, FloatPoint delta, float x, float y)
  {
    PathStroke annotation = getAnnotation();

    float dx = getCoordsConverter().toPdfX(x) - getCoordsConverter().toPdfX(delta.getX());
    float dy = getCoordsConverter().toPdfY(y) - getCoordsConverter().toPdfY(delta.getY());

    float tx = annotation.getMatrix().getTranslateX();
    float ty = annotation.getMatrix().getTranslateY();
    float w = annotation.getWidth();
    float h = annotation.getHeight();
    float sx = annotation.getMatrix().getScaleX();
    float sy = annotation.getMatrix().getScaleY();

    switch (handle)
    {
      case TOP_LEFT:
        annotation.getMatrix().setScaleX((sx * w - dx) / w);
        annotation.getMatrix().setScaleY((sy * h - dy) / h);
        annotation.getMatrix().setTranslateX(tx + dx);
        annotation.getMatrix().setTranslateY(ty + dy);
        break;

      case TOP_CENTER:
        annotation.getMatrix().setScaleY((sy * h - dy) / h);
        annotation.getMatrix().setTranslateY(ty + dy);
        break;

      case TOP_RIGHT:
        annotation.getMatrix().setScaleX((sx * w + dx) / w);
        annotation.getMatrix().setScaleY((sy * h - dy) / h);
        annotation.getMatrix().setTranslateY(ty + dy);
        break;

      case CENTER_LEFT:
        annotation.getMatrix().setScaleX((sx * w - dx) / w);
        annotation.getMatrix().setTranslateX(tx + dx);
        break;

      case CENTER_RIGHT:
        annotation.getMatrix().setScaleX((sx * w + dx) / w);
        break;

      case BOTTOM_LEFT:
        annotation.getMatrix().setScaleX((sx * w - dx) / w);
        annotation.getMatrix().setScaleY((sy * h + dy) / h);
        annotation.getMatrix().setTranslateX(tx + dx);
        break;

      // BOTTOM_RIGHT falls through to BOTTOM_CENTER so both axes are scaled.
      case BOTTOM_RIGHT:
        annotation.getMatrix().setScaleX((sx * w + dx) / w);
        // no break
      case BOTTOM_CENTER:
        annotation.getMatrix().setScaleY((sy * h + dy) / h);
        break;

      default:
        break;
    }
  }

  @Override
  public boolean isLocked()
  {
    return true;
  }

  @Override
  public boolean intersects(RectF pdfNonNormalizedRect)
  {
    // The rectangle grows by half the raw thickness, without page scale, because the comparison
    // happens in page units.
    float strokeWidth = getAnnotation().getThickness();

    RectF strokeBound = new RectF(
        pdfNonNormalizedRect.left - strokeWidth / 2.0f,
        pdfNonNormalizedRect.top - strokeWidth / 2.0f,
        pdfNonNormalizedRect.right + strokeWidth / 2.0f,
        pdfNonNormalizedRect.bottom + strokeWidth / 2.0f
    );

    float tx = getAnnotation().getMatrix().getTranslateX();
    float ty = getAnnotation().getMatrix().getTranslateY();
    float sx = getAnnotation().getMatrix().getScaleX();
    float sy = getAnnotation().getMatrix().getScaleY();

    // Only segment end and control points are tested, each mapped with scale and translate; the
    // curve between points is not sampled.
    for (PathStroke.PathSegment segment : ((PathStroke)getAnnotation()).getSegments())
    {
      for (FloatPoint point : segment.getPoints())
      {
        if (strokeBound.contains(point.getX() * sx + tx, point.getY() * sy + ty))
        {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  protected boolean handleInterceptedTouch(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();

    switch (event.getActionMasked())
    {
      case MotionEvent.ACTION_DOWN:
        return beginStroke(x, y);

      case MotionEvent.ACTION_MOVE:
        if (extendStroke(x, y))
        {
          cachedPath = buildPath(getAnnotation());
          invalidate();
          return true;
        }
        else
        {
          return false;
        }

      // A cancel ends the stroke just like a lift, so a partial stroke is kept.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (endStroke(x, y))
        {
          cachedPath = buildPath(getAnnotation());
          invalidate();
          return true;
        }
        else
        {
          return false;
        }

      default:
        break;
    }

    return false;
  }

  /**
   * Returns false only when no stroke is tracked. State is cleared before the last point is added,
   * so any later move starts a fresh sub-path. The segment list is non-empty here because
   * beginStroke added a MOVE_TO when it set lastTouch.
   */
  private boolean endStroke(float x, float y)
  {
    if (lastTouch == null)
    {
      return false;
    }
    lastTouch = null;
    lastMidpoint = null;


    if (getAnnotation() != null)
    {
      float px = getCoordsConverter().toPdfX(x);
      float py = getCoordsConverter().toPdfY(y);
      float tx = getAnnotation().getMatrix().getTranslateX();
      float ty = getAnnotation().getMatrix().getTranslateY();

      px -= tx;
      py -= ty;

      PathStroke.PathSegment segment = new PathStroke.PathSegment(
        PathStroke.PathSegment.SegmentType.LINE_TO,
        new FloatPoint(px, py
      ));

      List<PathStroke.PathSegment> segments = ((PathStroke)getAnnotation()).getSegments();
      PathStroke.PathSegment lastSegment = segments.get(segments.size() - 1);

      // a tap without movement: turn it into a tiny stroke so that a dot gets drawn
      if (lastSegment.getType() == PathStroke.PathSegment.SegmentType.MOVE_TO
              && lastSegment.getPoints().get(0).equals(segment.getPoints().get(0)))
      {
        // For a tap at local (10,20) this yields M(9.5,20), Q(9.5,20 to 10,20) and L(10.5,20): a
        // one-unit horizontal line that the round caps draw as a dot.
        segments.set(segments.size() - 1, new PathStroke.PathSegment(
                PathStroke.PathSegment.SegmentType.MOVE_TO,
                new FloatPoint(px - 0.5f, py)));

        segments.add(new PathStroke.PathSegment(
                PathStroke.PathSegment.SegmentType.QUAD_TO,
                new FloatPoint(px - 0.5f, py),
                new FloatPoint(px, py)));

        segment = new PathStroke.PathSegment(
                PathStroke.PathSegment.SegmentType.LINE_TO,
                new FloatPoint(px + 0.5f, py));
      }

      segments.add(segment);
    }

    return true;
  }

  /**
   * Returns true when a segment was added or tracking stopped, so the caller rebuilds and redraws.
   * With no stroke tracked, it starts one through beginStroke and returns false.
   */
  private boolean extendStroke(float x, float y)
  {
    if (lastTouch != null)
    {
      // Leaving the page stops tracking; the next move inside the page goes through beginStroke,
      // which opens a new MOVE_TO sub-path.
      if (!getCoordsConverter().isInsidePage(x, y))
      {
        lastTouch = null;
        lastMidpoint = null;

        return true;
      }

      float thresholdX = Math.abs(x - lastTouch.getX());
      float thresholdY = Math.abs(y - lastTouch.getY());
      // 2*2 = 4 px; a move is ignored only when it is under 4 px on both axes, so (100,100) to
      // (110,104) is accepted.
      float threshold = 2.0f * 2.0f;

      if (thresholdX < threshold && thresholdY < threshold)
      {
        return false;
      }

      float midPointX = (lastTouch.getX() + x) / 2.0f;
      float midPointY = (lastTouch.getY() + y) / 2.0f;

      FloatPoint newMidPoint = new FloatPoint(midPointX, midPointY);
      newMidPoint = getCoordsConverter().toViewPoint(newMidPoint);

      float tx = getAnnotation().getMatrix().getTranslateX();
      float ty = getAnnotation().getMatrix().getTranslateY();

      newMidPoint = new FloatPoint(newMidPoint.getX() - tx, newMidPoint.getY() - ty);

      FloatPoint viewLastTouch = getCoordsConverter().toViewPoint(lastTouch);
      viewLastTouch = new FloatPoint(viewLastTouch.getX() - tx, viewLastTouch.getY() - ty);

      if (getAnnotation() != null)
      {
        PathStroke.PathSegment segment = null;
        // Midpoint smoothing: the first move draws a line to the midpoint between the two touches;
        // each later move adds a quadratic curve with the previous touch as control point and the
        // new midpoint as end point.
        if (lastMidpoint == null)
        {
          segment = new PathStroke.PathSegment(PathStroke.PathSegment.SegmentType.LINE_TO, newMidPoint);
          lastMidpoint = new FloatPoint(midPointX, midPointY);
        }
        else
        {
          segment = new PathStroke.PathSegment(
              PathStroke.PathSegment.SegmentType.QUAD_TO, viewLastTouch, newMidPoint
          );
          lastMidpoint.set(midPointX, midPointY);
        }
        ((PathStroke) getAnnotation()).getSegments().add(segment);

        // lastTouch advances only when a segment was added, so the 4 px threshold is measured from
        // the last accepted touch.
        lastTouch.set(x, y);
      }

      return true;
    }
    else
    {
      beginStroke(x, y);
    }

    return false;
  }

  /**
   * A touch outside the page is reported as handled but starts nothing, so lastTouch stays null. A
   * new annotation takes its origin from this touch in page units, so its first MOVE_TO is at
   * local (0,0).
   */
  private boolean beginStroke(float x, float y)
  {
    if (!getCoordsConverter().isInsidePage(x, y))
    {
      return true;
    }

    float px = getCoordsConverter().toPdfX(x);
    float py = getCoordsConverter().toPdfY(y);
    lastTouch = new FloatPoint(x, y);

    if (getAnnotation() == null)
    {
      PathStroke annotation = new PathStroke();
      setAnnotation(annotation);
      annotation.setTime(Calendar.getInstance().getTime());
      annotation.getMatrix().setTranslateX(px);
      annotation.getMatrix().setTranslateY(py);
    }

    px -= getAnnotation().getMatrix().getTranslateX();
    py -= getAnnotation().getMatrix().getTranslateY();

    PathStroke.PathSegment segment = new PathStroke.PathSegment(
        PathStroke.PathSegment.SegmentType.MOVE_TO,
        new FloatPoint(px, py
        ));
    ((PathStroke)getAnnotation()).getSegments().add(segment);
    getGraphicController().onAnnotationChanged(getAnnotation());

    return true;
  }

  private void applyDefaultStyle()
  {
    PathStroke defaultStroke = getAnnotation();

    int color = LookupSettings.getInstance().getColor();
    int thickness = LookupSettings.getInstance().getThickness();
    int opacity = LookupSettings.getInstance().getOpacity();

    defaultStroke.setColor(color);
    defaultStroke.setThickness(thickness);
    defaultStroke.setOpacity(opacity);
  }

  @Override
  public PathStroke createAnnotation()
  {
    // Returns the stroke and leaves drawing state when one exists; if nothing was drawn it returns
    // null.
    boolean draw = false;

    if (getAnnotation() != null)
    {
      setDrawingState(false);
      draw = true;
    }

    return draw ? getAnnotation() : null;
  }

  @Override
  public void moveBy(float dx, float dy)
  {
    getAnnotation().translate(dx, dy);
  }

  @Override
  public boolean handleEditTouch(MotionEvent e)
  {
    float tx = e.getX();
    float ty = e.getY();

    PathStroke annotation = getAnnotation();

    getResources().getDimensionPixelSize(R.dimen.default_annotation_hit_tolerance);
    // Eraser tolerance is half the on-screen stroke width plus 2 px.
    float adaptiveTolerance = annotation.getThickness() * getCoordsConverter().getPageScale() / 2.0f;
    float finalTolerance = adaptiveTolerance + 2;

    // The list shrinks during the loop, so i - erasedSegments is the current index of the original
    // i-th segment. runLength counts the earlier segments of the current sub-path. For M L L M L,
    // a hit on the first sub-path clears indices 0..2, after which the second sub-path sits at
    // 0..1.
    List<PathStroke.PathSegment> segments = annotation.getSegments();
    int origSegmentsSize = segments.size();
    int erasedSegments = 0;
    int runLength = 0;
    boolean hit = false;

    // erase every sub-path (MOVE_TO up to the next MOVE_TO) that the touch point hits
    for (int i = 0, size = origSegmentsSize; i < size; ++i)
    {
      PathStroke.PathSegment segment = segments.get(i - erasedSegments);
      PathStroke.PathSegment nextSegment = (i < size - 1) ? segments.get(i - erasedSegments + 1) : null;

      // Each segment is represented by its last point, which is the end point of a QUAD_TO.
      FloatPoint vp0 = toViewPoint(segment.getPoints().get(segment.getPoints().size() - 1));
      FloatPoint vp = nextSegment != null ? toViewPoint(nextSegment.getPoints().get(nextSegment.getPoints().size() - 1)) : null;

      if (vp != null && nextSegment.getType() != PathStroke.PathSegment.SegmentType.MOVE_TO)
      {
        if (!hit && isPointNearSegment(vp0, vp, tx, ty, finalTolerance))
        {
          hit = true;
        }

        ++runLength;
      }
      else
      {
        // At a sub-path end only the end point is tested, as a zero-size box grown by the
        // tolerance, so single-point sub-paths can be erased too.
        if (!hit && isPointNearSegment(vp0, vp0, tx, ty, finalTolerance))
        {
          hit = true;
        }

        if (hit)
        {
          segments.subList(i - erasedSegments - runLength, i - erasedSegments + 1).clear();
          erasedSegments += runLength + 1;
          hit = false;
        }

        runLength = 0;
      }
    }

    if (segments.size() != origSegmentsSize)
    {
      // After erasing, the stroke is normalized, the cached path rebuilt and the bitmap dropped
      // through onLayerRelease before redrawing.
      getAnnotation().normalize();
      cachedPath = buildPath(getAnnotation());
      onLayerRelease();
      invalidate();

      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  protected RectF getAnnotationBounds()
  {
    // Bounds of the view-space path grown by half the on-screen stroke width; drawContent uses
    // them for both the selection fill and the bitmap size.
    float strokeWidth = getAnnotation().getThickness() * getCoordsConverter().getPageScale();
    Path tmpPath = buildPageScaledPath(getAnnotation());
    RectF bounds = new RectF();
    tmpPath.computeBounds(bounds, true);

    return new RectF(
        bounds.left - strokeWidth / 2.0f,
        bounds.top - strokeWidth / 2.0f,
        bounds.right + strokeWidth / 2.0f,
        bounds.bottom + strokeWidth / 2.0f
    );
  }

  @Override
  public void onLayerRelease()
  {
    super.onLayerRelease();

    // Clearing the bitmap forces the next non-drawing drawContent to render it again at the
    // current page scale.
    cachedBitmap = null;
  }
}
