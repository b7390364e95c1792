/*
 * Draws annotations over a rendered page: marks as filled rectangles, crossed text as a line
 * through it, underlines as a wavy path, and, on request, an icon in a side gutter for each
 * annotation with contents. Callers set page size, viewport, word list, start index and annotation
 * list through the setters before calling draw. Page coordinates have their origin at the bottom
 * and are scaled and flipped into view pixels. Each annotation's words are merged into line boxes,
 * which feed both the marking and the icon's vertical offset. drawAnnotations stores that offset
 * on the item, and drawIcons then reads it in the same draw call.
 */
package de.welralia.lookup.ui.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.docinfo.Box;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.R;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnnotationItem2;
import unnamed.AnnotationPlaceUtils;
import unnamed.AnnotationStyler;

public class AnnotationRenderer {

	/**
	 * Added to every converted coordinate, so the page can sit anywhere inside the canvas.
	 */
	private float offsetLeft, offsetTop;
	private int viewWidth, viewHeight;
	private Resources resources;

	private List<AnnotationItem2> annotations;
	/**
	 * Passed with each annotation place to AnnotationPlaceUtils to get indices into words; it
	 * stays -1 until setStartIndex is called.
	 */
	private int startIndex = -1;

	private float pageHeight;
	private float pageWidth;
	private List<Word> words;

	/**
	 * Returned by getSelectedAnnotation when no item reports carriages.
	 */
	private AnnotationItem2 fallbackAnnotation;
	private boolean zoomed = false;

	/**
	 * Serializes drawIcons, which rewrites the progress value of every item.
	 */
	private final Object lock = new Object();

	private AnnotationStyler annotationStyler;

	private Paint paint;


	public AnnotationRenderer(Resources resources) {
		this.resources = resources;
		this.annotationStyler = new AnnotationStyler(resources);
		this.paint = new Paint();
	}

	private float toViewX(float pdfX) {
		return offsetLeft+ scaleWidth(pdfX);
	}

	/**
	 * The y axis is flipped: with pageHeight 800 and viewHeight 1600, pdfY 200 maps to offsetTop +
	 * 1600 - 400 = offsetTop + 1200, and pdfY 800 maps to offsetTop.
	 */
	private float toViewY(float pdfY) {
		return offsetTop + viewHeight - scaleHeight(pdfY);
	}

	/**
	 * Because of the flip, the upper page edge (ury) becomes the rectangle's top and the lower
	 * edge (lly) its bottom, so top is less than bottom.
	 */
	private RectF boxToRect(Box box) {
		final float left 	= toViewX(box.getLlx());
		final float right 	= toViewX(box.getUrx());
		final float top 	= toViewY(box.getUry());
		final float bottom	= toViewY(box.getLly());
		return new RectF(left, top, right, bottom);
	}


	/**
	 * pageWidth and pageHeight must be set to nonzero values before drawing, or the float division
	 * yields infinity or NaN.
	 */
	private float scaleWidth(float pdfWidth) {
		return pdfWidth / pageWidth * viewWidth;
	}

	private float scaleHeight(float pdfHeight) {
		return pdfHeight / pageHeight * viewHeight;
	}

	/**
	 * Joins consecutive boxes that share the same lly and height into one box that runs from the
	 * first box's llx to the last box's urx. For example, (10,100,40,112) followed by
	 * (45,100,80,112) gives (10,100,80,112). A box on another line closes the current box and
	 * starts a new one. The floats are compared exactly, and an empty word list gives an empty
	 * result.
	 */
	private List<Box> mergeWordBoxes(List<Word> words) {
		final List<Box> boxes = new ArrayList<Box>();
        Box currentBox = null;
        for(Word w : words) {
        	for(Box b : w.getBoxes()) {
        		if (currentBox != null) {
        			if ((currentBox.getLly() == b.getLly()) && (currentBox.getHeight() == b.getHeight()))
        			{
        				currentBox = new Box(
        					currentBox.getLlx(),
    						currentBox.getLly(),
    						b.getUrx(),
    						currentBox.getUry()
						);
					} else {
        				boxes.add(currentBox);
        				currentBox = new Box(
        					b.getLlx(),
        					b.getLly(),
        					b.getUrx(),
        					b.getUry()
    					);
					}
        		} else {
    				currentBox = new Box(
					  b.getLlx(),
					  b.getLly(),
					  b.getUrx(),
					  b.getUry()
    				);
				}
        	}
        }
        // The last box is still open after the loop and is added here.
        if (currentBox != null)
        	boxes.add(currentBox);
        return boxes;
	}

	/**
	 * Returns null while no list is set; otherwise returns the first item with carriages, falling
	 * back to fallbackAnnotation.
	 */
	public AnnotationItem2 getSelectedAnnotation() {
		if (annotations == null) return null;
		for(AnnotationItem2 ai : annotations) {
			if (ai.hasCarriages()) return ai;
		}
		return fallbackAnnotation;
	}

	private void drawUnderline(Canvas canvas, List<Box> boxes) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		for(Box b : boxes) {
			final RectF r = boxToRect(b);
			final float h = r.bottom - r.top;
			// The stroke is one fifteenth of the line height, so a 30 px line gets a 2 px stroke.
			paint.setStrokeWidth(h / 15);

			// wellenlinie zeichnen:
			// y hights
			final float waveStep = h * 0.1f;
			// at first point
			float wlY = r.bottom + waveStep;
			// starting from start
			float wlX = r.left - waveStep;

			Path wavePath = new Path();

			wavePath.moveTo(wlX, wlY);
			// Each relative cubic segment rises waveStep, falls waveStep and ends 3*waveStep to
			// the right. With h = 30, waveStep is 3, so the 9 px segments start 3 px left of and
			// below the box, and the loop stops at the first point at or past r.right.
			while (wlX < r.right) {
				wavePath.rCubicTo(
				waveStep, -waveStep,
				waveStep*2, waveStep,
				waveStep*3,	0);
				wlX += waveStep*3;
			}
			canvas.drawPath(wavePath, paint);
		}
	}

	private void drawCrossed(Canvas canvas, List<Box> boxes) {
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		for(Box b : boxes) {
			RectF r = boxToRect(b);
			paint.setStrokeWidth((r.bottom - r.top) / 15);
			// The line sits 70 percent of the way down the box: with top 100 and bottom 130 it
			// runs at y = 121.
			float y = r.top * 0.3f + r.bottom * 0.7f;
			canvas.drawLine(r.left, y, r.right, y, paint);
		}
	}

	private void drawHighlight(Canvas canvas, List<Box> boxes) {
		paint.setStyle(Paint.Style.FILL);
		for(Box b : boxes) {
			fillBox(b, canvas);
		}
	}


	private void fillBox(Box b, Canvas canvas) {
		canvas.drawRect(boxToRect(b), paint);
	}


	/**
	 * Items marked dirty are skipped. The word range from AnnotationPlaceUtils is inclusive, which
	 * is why subList gets end + 1.
	 */
	private void drawAnnotations(Canvas canvas) {
		for(AnnotationItem2 ai : annotations) {
			if (!ai.isDirty()) {
				// Calculate y
				final AnnotationPlace place = ai.getPlace();
				int startWordAnnotation	= AnnotationPlaceUtils.getStartWordIndex(place, startIndex);
				int endWordAnnotation = AnnotationPlaceUtils.getEndWordIndex(place, startIndex, words.size());
				final List<Box> boxes = mergeWordBoxes(
					words.subList(startWordAnnotation, endWordAnnotation+1));

				if (ai.getContents().isEmpty()) {
					// without contents the offset is -1
					ai.setOffset(-1);
				} else {
					if (ai.isOffsetUnset()) {
						// The offset stays in page units and is only computed while unset, so it
						// persists across draws. For example, a top ury of 700 and a bottom lly of
						// 660 give 680, the vertical middle of the annotated lines.
						float offset = (
							boxes.get(0).getUry() +
							boxes.get(boxes.size()-1).getLly()
						) / 2.0f;

						ai.setOffset(offset);
					}
				}

				// The color goes into the shared paint that the three draw routines use. Types
				// other than the three listed draw nothing.
				int color = annotationStyler.getColor(ai);

				paint.setColor(color);

				Annotation.AnnotationType type = ai.getAnnotation().getType();
				switch (type) {
					case Mark:
						drawHighlight(canvas, boxes);
						break;

					case Crossed:
						drawCrossed(canvas, boxes);
						break;

					case Underline:
						drawUnderline(canvas, boxes);
						break;
					default:
						break;
				}
			}
		}
	}

	public void setViewport(float x1, float y1, int width, int height) {
		this.offsetTop = x1;
		this.offsetLeft = y1;
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public void setWords(List<Word> words) {
		this.words = words;
	}

	public void setAnnotations(List<AnnotationItem2> annotations) {
		this.annotations = annotations;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}


	public void setPageHeight(float pageHeight) {
		this.pageHeight = pageHeight;
	}


	/**
	 * Annotations must be drawn first because they set the offsets that drawIcons reads.
	 */
	public void draw(Canvas canvas, boolean drawIcons) {
		drawAnnotations(canvas);
		if (drawIcons) drawIcons(canvas);
	}

	/**
	 * When zoomed, icons are sized from the canvas width, and every item's gutter position is
	 * replaced in adjustOverlaps.
	 */
	public void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}

	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}

	/**
	 * Resets each item's progress on every draw so that shifts from an earlier draw do not pile
	 * up. Items without contents get -1.
	 */
	private void setBaseline(List<AnnotationItem2> annotations, float baseline) {
		for(AnnotationItem2 item : annotations) {
			if (item.getContents().isEmpty()) {
				item.setProgressValue(-1);
			} else {
				item.setProgressValue(baseline);
			}
		}
	}

	/**
	 * Two icons collide when their centers are less than height apart vertically, they sit in the
	 * same gutter column, and both have contents.
	 */
	private boolean overlaps(AnnotationItem2 prev, AnnotationItem2 cur, float height) {
		final float offsetA = toViewY(prev.getOffset());
		final float offsetB = toViewY(cur.getOffset());

		return (
			Math.abs(offsetA - offsetB) < height &&
			prev.getProgress() == cur.getProgress() &&
			!prev.getContents().isEmpty() &&
			!cur.getContents().isEmpty()
		);
	}

	/**
	 * Each item is checked against all earlier items, and every collision pushes it right by
	 * iconHeight. Because progress changes inside the loop, three items at one y with baseline 30
	 * and iconHeight 40 end at 30, 70 and 110. The third moves once for matching the first and
	 * again for then matching the second.
	 */
	private void adjustOverlaps(List<AnnotationItem2> annotations, float iconHeight) {
		for(int i = 0; i < annotations.size(); i++) {
			AnnotationItem2 cur = annotations.get(i);

			if (zoomed) {
				cur.setProgressValue(iconHeight/1.5f);
			}

			for (int z=0; z<i; z++) {
				if (overlaps(annotations.get(i), annotations.get(z), iconHeight)) {
					cur.addProgress(iconHeight);
				}
			}
		}
	}

	private void drawIcons(Canvas canvas) {
		synchronized (lock) {
			// This is half the icon's edge length. The resource is halved in integer math, and
			// when zoomed it is one thirtieth of the canvas width, e.g. 1200 px gives 40.
			float iconHeight = resources.getDimensionPixelSize(R.dimen.annotation_icon_height) / 2;
			if (zoomed) iconHeight = canvas.getWidth() * 0.033333335f;

			// The first gutter column is centered one and a half half-heights from the offset,
			// leaving a margin before the icon's edge.
			final float baseLine = 1.5f*iconHeight + offsetLeft;
			setBaseline(annotations, baseLine);
			adjustOverlaps(annotations, iconHeight*2);

			for(AnnotationItem2 ai : annotations) {
				if (!ai.getContents().isEmpty()) {
					final float offset = toViewY(ai.getOffset());
					// The icon is a square 2*iconHeight wide, centered on (progress, offset).
					final int left = 	(int)(ai.getProgress()-iconHeight); // annotations gutter
					final int top = 	(int)(offset-(iconHeight));
					final int right = 	(int)(ai.getProgress()+(iconHeight));
					final int bottom = 	(int)(offset+(iconHeight));
					Drawable icon = annotationStyler.getIcon(ai);
					if (icon != null) {
						icon.setBounds(left, top, right, bottom);
						icon.draw(canvas);
					}
				}
			}
		}
	}


}
