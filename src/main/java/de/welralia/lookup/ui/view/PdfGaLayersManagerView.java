/*
 * Hosts a PdfView child and one GaLayerView child per graphic annotation, stacked over the page,
 * and keeps them in step. Committed layers live in layerViews, while a layer still being drawn is
 * held only in pendingLayerView until commitPendingLayer moves it into the list or replaces it
 * with split strokes. Taps and scroll events from the PdfView reach the layers through the
 * PdfEventListener callbacks, and the mode field decides whether this view takes touches itself
 * for erasing or multiselection. Coordinate conversion flips y between the PdfView's page space
 * and bottom-up page coordinates, and it needs the PdfView that onFinishInflate finds. Saved state
 * is kept in SavedState, stored by restoreState and applied by applyPendingState after setGaData
 * and the listener are set.
 */
package de.welralia.lookup.ui.view;

import static de.welralia.lookup.ui.view.GaLayerView.SelectionType.DESELECTED;
import static de.welralia.lookup.ui.view.GaLayerView.SelectionType.EDIT_MODE;
import static de.welralia.lookup.ui.view.GaLayerView.SelectionType.MULTISELECT;
import static de.welralia.lookup.ui.view.GaLayerView.SelectionType.SELECTED;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import de.welralia.lookup.LookupSettings;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.GaLayerView.HitResult;
import de.welralia.lookup.ui.view.GaLayerView.SelectionType;
import unnamed.Annotation2;
import unnamed.Annotation2.AnnotationType;
import unnamed.AnnotationJsonSerializer;
import unnamed.FloatPoint;
import unnamed.GaAnnotationController;
import unnamed.PathAnnotationDeserializer;
import unnamed.PathAnnotationSerializer;
import unnamed.PathStroke;
import unnamed.PathStroke.PathSegment;
import unnamed.ShapeAnnotation;
import unnamed.TextAnnotationDeserializer;

/**
 * Manages the GA (graphic annotation) layer views and relays events and calls to them.
 * <p>
 *     Each GA has its own layer view which draws the GA. The layer views are child views of this
 *     ViewGroup.
 * </p>
 */
public class PdfGaLayersManagerView extends FrameLayout implements PdfView.PdfEventListener, GaLayerView.CoordsConverter, GaLayerView.SelectionDrawHandler {

	/**
	 * Annotation id paired with its selection type, so selections can be reapplied to matching
	 * layers by id after a restore.
	 */
	static class LayerState implements Parcelable {

		public static final Creator<LayerState> CREATOR = new Creator<LayerState>() {

			@Override
			public LayerState createFromParcel(Parcel source) {
				return new LayerState(source);
			}

			@Override
			public LayerState[] newArray(int size) {
				return new LayerState[size];
			}
		};
		final String annotationId;
		final SelectionType selectionType;

		LayerState(Parcel parcel) {
			annotationId = parcel.readString();
			selectionType = SelectionType.fromIndex(parcel.readInt(), DESELECTED);
		}

		LayerState(String annotationId, SelectionType selectionType) {
			this.annotationId = annotationId;
			this.selectionType = selectionType;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(annotationId);
			// A null selection is written as DESELECTED, which is also the fallback the parcel
			// constructor passes to fromIndex.
			SelectionType selectionType = this.selectionType == null ? DESELECTED : this.selectionType;
			dest.writeInt(selectionType.getIndex());
		}
	}

	/**
	 * Holds one of two forms: a pending annotation with its type and selection type, or an array
	 * of per-layer selection states. applyPendingState picks the form by whether selectionType is
	 * non-null.
	 */
	static class SavedState implements Parcelable {

		private static Gson serializer;
		private final ToolMode mode;
		private final AnnotationType annotationType;
		private final Annotation2 annotation;
		private final LayerState[] layerStates;
		private GaLayerView.SelectionType selectionType;

		static {
			// Gson keeps serializers and deserializers apart, so each of the two concrete
			// annotation classes gets both kinds registered on the one shared instance.
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(
				PathStroke.class,
				new PathAnnotationSerializer());
			builder.registerTypeAdapter(
				PathStroke.class,
				new PathAnnotationDeserializer());
			builder.registerTypeAdapter(
				ShapeAnnotation.class,
				new AnnotationJsonSerializer());
			builder.registerTypeAdapter(
				ShapeAnnotation.class,
				new TextAnnotationDeserializer());
			serializer = builder.create();
		}

		public static final Creator<SavedState> CREATOR =
			new Creator<SavedState>() {
				@Override
				public SavedState createFromParcel(Parcel source) {
					return new SavedState(source);
				}

				@Override
				public SavedState[] newArray(int size) {
					return new SavedState[size];
				}
			};

		/**
		 * Fields must be read in the same order writeToParcel writes them: mode name, annotation
		 * type index, JSON, selection index, layer states.
		 */
		SavedState(Parcel source) {
			mode = ToolMode.valueOf(source.readString());
			annotationType = AnnotationType.fromIndex(source.readInt());
			String json = source.readString();
			// The JSON class is chosen from the stored type: PATH maps to PathStroke and any other
			// type to ShapeAnnotation; null JSON means no annotation was saved.
			annotation = json == null ? null : (Annotation2) serializer
				.fromJson(
					json,
					(Type) (annotationType == AnnotationType.PATH ? PathStroke.class : ShapeAnnotation.class));
			// The fallback here is null rather than DESELECTED, which is what lets
			// applyPendingState tell the layer-state form apart.
			selectionType = SelectionType.fromIndex(source.readInt(), null);
			layerStates = source.createTypedArray(LayerState.CREATOR);
		}

		SavedState(
			ToolMode mode,
			AnnotationType annotationType,
			Annotation2 annotation,
			SelectionType selectionType) {
			this(mode, annotationType, annotation, selectionType, null);
		}

		private SavedState(
			ToolMode mode,
			AnnotationType annotationType,
			Annotation2 annotation,
			SelectionType selectionType,
			LayerState[] layerStates) {
			this.mode = mode;
			this.annotationType = annotationType;
			this.annotation = annotation;
			this.selectionType = selectionType;
			this.layerStates = layerStates;
		}

		SavedState(ToolMode mode, LayerState[] layerStates) {
			this(mode, null, null, null, layerStates);
		}

		/**
		 * Reads the key both storeInBundle overloads write; Bundle.getParcelable gives null when
		 * nothing is stored under it.
		 */
		static SavedState fromBundle(Bundle bundle) {
			return bundle.getParcelable("BUNDLE_KEY");
		}

		static void storeInBundle(
			Bundle bundle,
			ToolMode mode,
			AnnotationType annotationType,
			Annotation2 annotation,
			SelectionType selectionType) {
			bundle.putParcelable(
				"BUNDLE_KEY",
				new SavedState(mode, annotationType, annotation, selectionType));
		}

		static void storeInBundle(Bundle bundle, ToolMode mode, LayerState[] layerStates) {
			bundle.putParcelable("BUNDLE_KEY", new SavedState(mode, layerStates));
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Enum toString is the constant name because ToolMode does not override it, so valueOf
			// in the parcel constructor reads it back.
			dest.writeString(mode.toString());
			dest.writeInt(AnnotationType.toIndex(annotationType));
			dest.writeString(annotation != null ? serializer
				.toJson(annotation) : null);
			dest.writeInt(SelectionType.toIndex(selectionType));
			dest.writeTypedArray(layerStates, flags);
		}
	}

	/**
	 * Only DRAW and TEXT set createsAnnotation; selectAnnotation uses the flag to decide whether a
	 * null selection starts a new pending drawing layer.
	 */
	public enum ToolMode {
		DISABLED,
		NONE,
		DRAW(true),
		TEXT(true),
		MULTISELECTION,
		ERASER;

		public final boolean createsAnnotation;

		ToolMode() {
			this(false);
		}

		ToolMode(boolean createsAnnotation) {
			this.createsAnnotation = createsAnnotation;
		}
	}

	public interface GraphicAnnotationsListener {
		void onAnnotationAdded(Annotation2 annotation);

		void onAnnotationCreated(Annotation2 annotation);

		void onAnnotationSelected(Annotation2 annotation);

		void onAnnotationUpdated(Annotation2 annotation);

		void onAnnotationDeleted(Annotation2 annotation);

		void onAnnotationChanged(Annotation2 annotation);

		void onAnnotationDeselected(Annotation2 annotation, boolean finishDrawingMode);

		void onChangesCommitted();

		void onAnnotationFocused(Annotation2 annotation);
		void onSelectionCleared();
	}

	/**
	 * Committed layers in creation order; onSingleTap scans this order, so when several layers
	 * report SELECTED the last one wins.
	 */
	private final List<GaLayerView> layerViews;
	/**
	 * Data from setGaData; it becomes layer views only in applyPendingState.
	 */
	private List<Annotation2> annotations;
	private SavedState pendingState;
	/**
	 * Layer being drawn; it is a child view but is not in layerViews until committed.
	 */
	private GaLayerView pendingLayerView;
	private PdfView pdfView;
	private GraphicAnnotationsListener graphicAnnotationsListener;
	private ToolMode mode;
	/**
	 * Rubber-band rectangle in page coordinates, built by onTouchEvent in MULTISELECTION mode and
	 * drawn by drawSelectionRect.
	 */
	private RectF selectionRect;
	private FloatPoint selectionStart;
	/**
	 * Last drag position in view pixels; it is reset on every move so each step moves by an
	 * increment.
	 */
	private FloatPoint dragOrigin;
	private boolean dragging;
	/**
	 * Layers touched by the current eraser gesture, reported and cleared when the gesture ends.
	 */
	public List<GaLayerView> erasedLayerViews;
	private Paint selectionPaint;
	private boolean gaVisible;

	/**
	 * Starts in DISABLED mode with no annotations; visibility comes from the persisted setting,
	 * and selectionPaint is built lazily on first draw.
	 */
	public PdfGaLayersManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		annotations = Collections.emptyList();
		layerViews = new LinkedList<GaLayerView>();
		mode = ToolMode.DISABLED;
		erasedLayerViews = new LinkedList<GaLayerView>();
		selectionRect = new RectF();
		selectionStart = new FloatPoint();
		selectionPaint = null;
		gaVisible = LookupSettings
			.getInstance()
			.isVisible();
	}

	// Splits a path into chunks of at most 1300 segments; each chunk starts with a MOVE_TO.
	private List<PathStroke> splitPath(PathStroke path) {
		// The input stroke is changed in place and returned as the last element. Each loop chunk
		// holds the 1300 copied segments, with a MOVE_TO in front when the remaining list does not
		// start with one. Example: 2800 segments take two loop passes leaving 200, then a MOVE_TO
		// is put in front of those 200 at the first point of their first segment, and three
		// strokes are returned. With 1300 or fewer segments the loop is skipped, no MOVE_TO is
		// added, and only the normalized input is returned.
		List<PathStroke> paths = new ArrayList<PathStroke>(
			1301);
		boolean restoreMoveTo = path.getSegments().size() > 1300;
		while (path.getSegments().size() > 1300) {
			PathStroke splitPath = new PathStroke(path);
			if (path.getSegments().get(0).getType() != PathSegment.SegmentType.MOVE_TO) {
				splitPath
					.getSegments()
					.add(
						new PathSegment(
							PathSegment.SegmentType.MOVE_TO,
							path.getSegments().get(0).getPoints().get(0)));
			}
			splitPath
				.getSegments()
				.addAll(path.getSegments().subList(0, 1300));
			path.getSegments().subList(0, 1300).clear();
			splitPath.normalize();
			paths.add(splitPath);
		}
		if (restoreMoveTo) {
			path.getSegments().add(
				0,
				new PathSegment(
					PathSegment.SegmentType.MOVE_TO,
					path.getSegments().get(0).getPoints().get(0)));
		}
		path.normalize();
		paths.add(path);
		return paths;
	}

	/**
	 * Paint is built once from dimension and color resources, with equal dash and gap lengths. The
	 * rectangle is kept in page coordinates and converted on every draw, so it follows scrolling
	 * and zoom.
	 */
	private void drawSelectionRect(Canvas canvas) {
		if (selectionPaint == null) {
			int strokeWidth = getResources().getDimensionPixelSize(R.dimen.ga_selection_go_stroke_width);
			int dashWidth = getResources().getDimensionPixelOffset(R.dimen.ga_selection_ga_dash_width);
			selectionPaint = new Paint();
			selectionPaint.setStyle(Paint.Style.STROKE);
			selectionPaint.setStrokeWidth(strokeWidth);
			selectionPaint.setColor(ContextCompat.getColor(getContext(), R.color.gaSelection));
			selectionPaint.setPathEffect(new DashPathEffect(new float[] { dashWidth, dashWidth }, 0));
		}

		canvas.drawRect(pageRectToView(selectionRect), selectionPaint);
	}

	/**
	 * Moves all multiselected layers together. Movement must first pass 4 pixels on either axis
	 * before dragging starts; until then ACTION_MOVE returns false.
	 */
	private boolean handleMultiSelectTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragOrigin = new FloatPoint(x, y);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && (Math.abs(x - dragOrigin.getX()) >= 4 || Math.abs(y - dragOrigin.getY()) >= 4)) {
					dragging = true;
				}
				if (dragging) {
					// Deltas are in page units and are clamped so the union of the selected bounds
					// stays on the page. Example: bounds.left 10 and dx -25 give max(-25, -10) =
					// -10; page width 600, bounds.right 590 and dx 20 give min(20, 10) = 10.
					float dx = toPdfX(x) - toPdfX(dragOrigin.getX());
					float dy = toPdfY(y) - toPdfY(dragOrigin.getY());
					RectF bounds = toPdfRect(getSelectedLayersBounds());
					dx = dx < 0 ? Math.max(dx, -bounds.left) : Math.min(dx, -bounds.right + getPageWidth());
					dy = dy < 0 ? Math.max(dy, -bounds.top) : Math.min(dy, -bounds.bottom + getPageHeight());
					moveSelectedLayers(dx, dy);
					// The origin moves to the current point, so the next MOVE applies only the new
					// increment.
					dragOrigin.set(x, y);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragOrigin = null;
				dragging = false;
				return true;
		}

		return true;
	}

	/**
	 * For the pending layer, which is not in layerViews, only the child view is removed.
	 */
	private void removeLayerView(GaLayerView layerView) {
		removeView(layerView);
		layerViews.remove(layerView);
	}

	/**
	 * x and y are view pixels from a MotionEvent, tested against each multiselected layer's
	 * annotation bounds.
	 */
	private boolean isPointInMultiSelection(float x, float y) {
		for (GaLayerView layer : layerViews) {
			if (layer.getSelectionType() == MULTISELECT &&
					layer.getAnnotationBounds().contains(x, y)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Exactly one intersecting layer becomes SELECTED and is reported to the listener. Several
	 * become MULTISELECT without a listener call, and the parent redraws their outlines. Returns
	 * false when no layer intersects.
	 */
	private boolean selectLayersInRect(RectF rect) {
		List<GaLayerView> selectedLayers = new ArrayList<>();
		for (GaLayerView layer : layerViews) {
			if (layer.intersects(rect)) {
				selectedLayers.add(layer);
			}
		}
		if (!selectedLayers.isEmpty()) {
			if (selectedLayers.size() == 1) {
				GaLayerView layer = selectedLayers.get(0);
				layer.setSelectionType(SELECTED);
				layer.invalidate();
				graphicAnnotationsListener.onAnnotationSelected(layer.getAnnotation());
			}
			else {
				for (GaLayerView layer : selectedLayers) {
					layer.setSelectionType(MULTISELECT);
					layer.invalidate();
				}
				invalidate();
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * With an annotation, builds a layer by annotation type and adds it to layerViews. Without
	 * one, builds a blank drawing layer for DRAW or TEXT mode and stores it as pendingLayerView.
	 * Other types and modes give null and add nothing.
	 */
	private GaLayerView createLayerView(Annotation2 annotation) {
		GaLayerView layerView = null;
		FrameLayout.LayoutParams layoutParams =
			new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		if (annotation != null) {
			switch (annotation.getType()) {
				case PATH:
					layerView = new GaHandDrawingLayerView(getContext());
					layerView.setAnnotation(annotation);
					layerView.setCoordsConverter(this);
					layerView.setSelectionDrawHandler(this);
					break;
				case TEXT:
					layerView = new GaTextLayerView(this);
					layerView.setCoordsConverter(this);
					layerView.setSelectionDrawHandler(this);
					layerView.setAnnotation(annotation);
					break;
			}
		} else {
			switch (mode) {
				case DRAW:
					layerView = new GaHandDrawingLayerView(getContext());
					layerView.setCoordsConverter(this);
					layerView.setSelectionDrawHandler(this);
					layerView.setDrawingState(true);
					break;
				case TEXT:
					layerView = new GaTextLayerView(this);
					layerView.setCoordsConverter(this);
					layerView.setSelectionDrawHandler(this);
					layerView.setDrawingState(true);
					break;
			}
		}
		if (layerView != null) {
			layerView.setLayoutParams(layoutParams);
			layerView.setGaController(graphicAnnotationsListener);
			// New layers follow the current visibility so they match layers toggled earlier by
			// setGaVisibility.
			layerView.setVisibility(gaVisible ? VISIBLE : GONE);
			addView(layerView);
			if (annotation != null) {
				layerViews.add(layerView);
				layerView.postInvalidate();
			} else {
				pendingLayerView = layerView;
			}
		}
		return layerView;
	}

	/**
	 * dx and dy are page units. The parent is invalidated too because selection outlines are
	 * painted in dispatchDraw.
	 */
	private void moveSelectedLayers(float dx, float dy) {
		for (GaLayerView layerView : layerViews) {
			if (layerView.getSelectionType() == MULTISELECT) {
				layerView.moveBy(dx, dy);
				layerView.invalidate();
			}
		}

		invalidate();
	}

	/**
	 * One entry for each layer that is not DESELECTED, keyed by annotation id; applyPendingState
	 * matches entries back by equals on the id.
	 */
	private LayerState[] getSelectedLayerState() {
		ArrayList<LayerState> layerStates = new ArrayList<LayerState>();
		for (GaLayerView layer : layerViews) {
			if (layer.getSelectionType() != GaLayerView.SelectionType.DESELECTED) {
				layerStates.add(
					new LayerState(
						layer.getAnnotation().getId(),
						layer.getSelectionType()));
			}
		}
		return layerStates.toArray(new LayerState[layerStates.size()]);
	}

	/**
	 * Returns the first SELECTED or EDIT_MODE layer; MULTISELECT layers are not counted as a
	 * single selection.
	 */
	private GaLayerView getSelectedLayerView() {
		for (GaLayerView view : layerViews) {
			if (view.getSelectionType() == SELECTED ||
					view.getSelectionType() == EDIT_MODE) {
				return view;
			}
		}

		return null;
	}

	/**
	 * Union of the multiselected layers' bounds in view coordinates, or null when no layer is
	 * multiselected.
	 */
	private RectF getSelectedLayersBounds() {
		RectF result = null;
		for (GaLayerView layerView : layerViews) {
			if (layerView.getSelectionType() == MULTISELECT) {
				RectF layerBounds = layerView.getAnnotationBounds();
				if (result == null) {
					result = layerBounds;
				} else {
					result.union(layerBounds);
				}
			}
		}

		return result;
	}

	private GaTextLayerView getTextLayerInTypeMode() {
		for (GaLayerView layerView : layerViews) {
			if (layerView instanceof GaTextLayerView) {
				GaTextLayerView textLayerView = (GaTextLayerView)layerView;
				if (textLayerView.isEditing()) {
					return textLayerView;
				}
			}
		}

		return null;
	}

	/**
	 * Each multiselected layer is deselected and reported through onAnnotationAdded before the
	 * parent redraws.
	 */
	private void clearMultiSelection() {
		for (GaLayerView layerView : layerViews) {
			if (layerView.getSelectionType() == MULTISELECT) {
				layerView.setSelectionType(DESELECTED);
				layerView.invalidate();
				graphicAnnotationsListener.onAnnotationAdded(layerView.getAnnotation());
			}
		}

		invalidate();
	}

	/**
	 * First direct PdfView child, or null if none exists.
	 */
	private PdfView findPdfView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof PdfView) {
				return (PdfView)child;
			}
		}
		return null;
	}

	/**
	 * Runs at the end of each eraser gesture; the list is emptied so the next gesture reports only
	 * its own layers.
	 */
	private void commitErasedLayers() {
		// Stored annotations are reported as updated, all others as added.
		for (GaLayerView layerView : erasedLayerViews) {
			if (layerView.getAnnotation().isStored()) {
				graphicAnnotationsListener.onAnnotationUpdated(layerView.getAnnotation());
			} else {
				graphicAnnotationsListener.onAnnotationAdded(layerView.getAnnotation());
			}
		}
		erasedLayerViews.clear();
	}

	/**
	 * Page y counts from the bottom, so it is flipped before the PdfView converts it. Example:
	 * page height 800 and pdfY 100 give pdfView.toViewY(700); toPdfY undoes this.
	 */
	@Override
	public float toViewY(float pdfY) {
		return pdfView.toViewY(pdfView.getPageHeight() - pdfY);
	}

	/**
	 * The input is in view coordinates. Because y is flipped, the converted top can exceed bottom,
	 * so min and max rebuild a normalized rectangle.
	 */
	@Override
	public RectF toPdfRect(RectF pdfRect) {
		float left = toPdfX(pdfRect.left);
		float right = toPdfX(pdfRect.right);

		float top = toPdfY(pdfRect.top);
		float bottom = toPdfY(pdfRect.bottom);

		return new RectF(
				Math.min(left, right),
				Math.min(top, bottom),
				Math.max(left, right),
				Math.max(top, bottom));
	}

	/**
	 * Uses toPdfX and toPdfY, so the returned point is in page coordinates with y counted from the
	 * bottom.
	 */
	@Override
	public FloatPoint toViewPoint(FloatPoint pdfPoint) {
		return new FloatPoint(toPdfX(pdfPoint.getX()), toPdfY(pdfPoint.getY()));
	}

	/**
	 * Compares by reference, so an equal but distinct annotation object is not found, and the
	 * pending layer is never searched.
	 */
	public GaLayerView findLayerView(Annotation2 annotation) {
		for (GaLayerView layerView : layerViews) {
			if (layerView.getAnnotation() == annotation) {
				return layerView;
			}
		}

		return null;
	}

	/**
	 * Selection outlines are hidden while scrolling and shown again in onScrollEnded.
	 */
	@Override
	public void onScrollStarted() {
		for (GaLayerView layerView : layerViews) {
			layerView.hideSelection();
		}
	}

	/**
	 * Only stores the state; nothing changes until applyPendingState runs.
	 */
	public void restoreState(Bundle savedState) {
		pendingState = SavedState.fromBundle(savedState);
	}

	/**
	 * Reports the annotation as added, then reports an empty selection.
	 */
	public void addAnnotation(ShapeAnnotation annotation) {
		graphicAnnotationsListener.onAnnotationAdded(annotation);
		graphicAnnotationsListener.onAnnotationSelected(null);
	}

	/**
	 * Passing null clears the current single selection, and only then is finishDrawingMode true in
	 * the deselect callback.
	 */
	public void selectLayerView(GaLayerView layerView) {
		GaLayerView selectedLayerView = getSelectedLayerView();
		if (selectedLayerView != null && selectedLayerView != layerView) {
			selectedLayerView.setSelectionType(DESELECTED);
			selectedLayerView.postInvalidate();
			graphicAnnotationsListener.onAnnotationDeselected(
				selectedLayerView.getAnnotation(),
				layerView == null);
		}

		if (layerView != null) {
			layerView.setSelectionType(SELECTED);
			layerView.postInvalidate();
			graphicAnnotationsListener.onAnnotationSelected(layerView.getAnnotation());
		}
	}

	/**
	 * Every layer is hit-tested with no early exit. Returns true when any layer intercepted or
	 * selected the tap, or when an existing selection was dropped.
	 */
	@Override
	public boolean onSingleTap(float pdfX, float pdfY) {
		if (!gaVisible) {
			return false;
		}

		if (hasMultiSelection()) {
			clearMultiSelection();
			graphicAnnotationsListener.onSelectionCleared();
		}

		boolean hitSuccess = false;
		boolean deselectionSuccess = false;
		boolean gaSelected = false;
		GaLayerView selectedLayerView = getSelectedLayerView();
		GaLayerView layerToSelect = null;
		for (GaLayerView gaLayerView : layerViews) {
			HitResult hitResult = gaLayerView.hitTest(pdfX, pdfY);
			hitSuccess |= hitResult == HitResult.INTERCEPTED;
			hitSuccess |= hitResult == HitResult.SELECTED;
			if (hitResult == HitResult.SELECTED) {
				gaLayerView.postInvalidate();
				gaSelected = true;
				layerToSelect = gaLayerView;
			}
		}
		if (gaSelected) {
			selectLayerView(layerToSelect);
		} else if (selectedLayerView != null) {
			selectedLayerView.setSelectionType(DESELECTED);
			selectedLayerView.postInvalidate();
			// TEXT annotations are ShapeAnnotation instances. A text layer with empty text is
			// deselected without the deselect callback.
			if (selectedLayerView.getAnnotation().getType() != AnnotationType.TEXT || !TextUtils.isEmpty(((ShapeAnnotation)selectedLayerView.getAnnotation()).getText())) {
				graphicAnnotationsListener.onAnnotationDeselected(selectedLayerView.getAnnotation(), false);
			}
			deselectionSuccess = true;
		} else if (hitSuccess) {
			// A layer took the tap but none selected and none was selected before, so an empty
			// selection is reported.
			graphicAnnotationsListener.onAnnotationSelected(null);
		}

		return hitSuccess | deselectionSuccess;
	}

	@Override
	public float toPdfX(float viewX) {
		return pdfView.toPageX(viewX);
	}

	/**
	 * Inverse of toPdfRect: page rectangle to view pixels, normalized with min and max because of
	 * the y flip.
	 */
	public RectF pageRectToView(RectF pdfRect) {
		float left = toViewX(pdfRect.left);
		float right = toViewX(pdfRect.right);

		float top = toViewY(pdfRect.top);
		float bottom = toViewY(pdfRect.bottom);

		return new RectF(
				Math.min(left, right),
				Math.min(top, bottom),
				Math.max(left, right),
				Math.max(top, bottom));
	}

	/**
	 * The parent is invalidated as well, since selection outlines and the rubber band are painted
	 * in dispatchDraw.
	 */
	@Override
	public void onRedraw() {
		for (GaLayerView gaLayerView : layerViews) {
			gaLayerView.postInvalidate();
		}
		postInvalidate();
	}

	@Override
	public float toViewX(float pdfX) {
		return pdfView.toViewX(pdfX);
	}

	@Override
	public void onDoubleTap() {
		for (GaLayerView gaLayerView : layerViews) {
			gaLayerView.onLayerChanged();
		}
	}

	/**
	 * Three cases. A pending layer is saved as a pending annotation, with a PATH normalized first
	 * and the type taken from the current drawing tool setting. No single selection, or a
	 * multiselection, is saved as layer states. A single selection is saved as a pending
	 * annotation only when it is TEXT without an id; otherwise it is reported as added and saved
	 * as layer states.
	 */
	public void saveState(Bundle outState) {
		GaLayerView selectedLayerView;

		if (pendingLayerView != null) {
			if (pendingLayerView.getAnnotation() != null &&
					pendingLayerView.getAnnotation().getType() == AnnotationType.PATH) {
				((PathStroke)pendingLayerView.getAnnotation()).normalize();
			}

			SavedState.storeInBundle(
				outState,
				mode,
				LookupSettings
					.getInstance()
					.getCurrentDrawing() == GaAnnotationController.GaToolType.TEXT ? AnnotationType.TEXT : AnnotationType.PATH,
				pendingLayerView.getAnnotation(),
				pendingLayerView.getSelectionType());
		} else if ((selectedLayerView = getSelectedLayerView()) == null || (hasMultiSelection())) {
			SavedState.storeInBundle(
				outState,
				mode,
				getSelectedLayerState());
		} else {
			if (selectedLayerView.getAnnotation().getType() == AnnotationType.TEXT &&
					selectedLayerView.getAnnotation().getId() == null) {
				SavedState.storeInBundle(
					outState,
					mode,
					selectedLayerView.getAnnotation().getType(),
					selectedLayerView.getAnnotation(),
					selectedLayerView.getSelectionType());
			} else {
				graphicAnnotationsListener.onAnnotationAdded(selectedLayerView.getAnnotation());
				SavedState.storeInBundle(
						outState,
						mode,
						getSelectedLayerState());
			}
		}
	}

	/**
	 * Order matters: text editing ends and any pending layer is committed before selections
	 * change. A multiselection survives only in MULTISELECTION mode.
	 */
	public void selectAnnotation(Annotation2 annotation) {
		finishTextEditing();

		if (pendingLayerView != null) {
			commitPendingLayer();
		}

		if (mode != ToolMode.MULTISELECTION && hasMultiSelection()) {
			clearMultiSelection();
		}

		GaLayerView oldSelection = getSelectedLayerView();
		if (oldSelection != null && oldSelection.getAnnotation() != annotation) {
			oldSelection.setSelectionType(DESELECTED);
			oldSelection.invalidate();
			graphicAnnotationsListener.onAnnotationDeselected(oldSelection.getAnnotation(), false);
		}

		// From DISABLED, a null annotation picks TEXT or DRAW from the current tool, and a real
		// annotation picks NONE. Example: current tool TEXT and null give TEXT, whose
		// createsAnnotation then starts a new pending text layer below.
		if (mode == ToolMode.DISABLED) {
			mode =
					annotation == null ?
							LookupSettings
								.getInstance()
								.getCurrentDrawing() == GaAnnotationController.GaToolType.TEXT ?
									ToolMode.TEXT :
									ToolMode.DRAW :
							ToolMode.NONE;
		}
		GaLayerView layerView = findLayerView(annotation);
		if (layerView == null) {
			if (annotation == null) {
				if (mode.createsAnnotation) {
					createLayerView(annotation);
				}
			} else {
				// A layer is created for the annotation, but no selection type is set on it here.
				createLayerView(annotation);
			}
		} else {
			layerView.setSelectionType(SELECTED);
			layerView.invalidate();
		}

		invalidate();
	}

	/**
	 * Page bounds are inclusive, so a point on the page edge counts as inside.
	 */
	@Override
	public boolean isInsidePage(float viewX, float viewY) {
		float pageX = toPdfX(viewX);
		float pageY = toPdfY(viewY);
		return pdfView != null &&
				pageX >= 0 &&
				pageX <= getPageWidth() &&
				pageY >= 0 &&
				pageY <= getPageHeight();
	}

	/**
	 * Example: page height 800 and a PdfView page y of 700 give 100.
	 */
	@Override
	public float toPdfY(float viewY) {
		return pdfView.getPageHeight() - pdfView.toPageY(viewY);
	}

	/**
	 * A null annotation means the pending layer, which is dropped without being committed.
	 */
	public void removeAnnotationView(Annotation2 annotation) {
		if (annotation != null) {
			GaLayerView layerView = findLayerView(annotation);
			if (layerView != null) {
				removeLayerView(layerView);
			}
		} else if (pendingLayerView != null) {
			removeView(pendingLayerView);
			pendingLayerView = null;
		}
	}

	@Override
	public void onScrollEnded() {
		for (GaLayerView layerView : layerViews) {
			layerView.showSelection();
		}
	}

	/**
	 * Children draw first, so selection outlines and the rubber band appear above every layer.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		for (GaLayerView layerView : layerViews) {
			if (layerView.getSelectionType().hasSelection) {
				layerView.drawSelection(canvas);
			}
		}

		if (mode == ToolMode.MULTISELECTION) {
			drawSelectionRect(canvas);
		}
	}

	/**
	 * Outlines are painted by this view, so a selection change redraws it.
	 */
	@Override
	public void onSelectionChanged() {
		invalidate();
	}

	/**
	 * Builds a layer for each annotation on every call, then applies pendingState once and clears
	 * it. The pending-annotation form puts the saved annotation onto the pending layer. The
	 * layer-state form reapplies selections by id, then focuses the selected annotation only when
	 * exactly one state was saved.
	 */
	public void applyPendingState() {
		for (Annotation2 annotation : annotations) {
			createLayerView(annotation);
		}
		SavedState pendingState = this.pendingState;
		if (pendingState != null) {
			mode = pendingState.mode;
			if (this.pendingState.selectionType != null) {
				Annotation2 annotation = this.pendingState.annotation;
				graphicAnnotationsListener.onAnnotationFocused(annotation);
				GaLayerView layerView = findPendingLayerView();
				layerView.setAnnotation(annotation);
				layerView.setSelectionType(this.pendingState.selectionType);
			} else {
				boolean singleSelection = false;
				if (this.pendingState.layerStates != null) {
					singleSelection = this.pendingState.layerStates.length == 1;
					for (GaLayerView layerView : layerViews) {
						for (LayerState layerState : this.pendingState.layerStates) {
							if (layerState.annotationId.equals(layerView.getAnnotation()
																		.getId())) {
								layerView.setSelectionType(layerState.selectionType);
								layerView.invalidate();
							}
						}
					}
					if (!singleSelection) {
							invalidate();
					}
				}

				graphicAnnotationsListener.onAnnotationFocused(
					singleSelection ?
						getSelectedGa() :
						null);
			}
			this.pendingState = null;
		}
	}

	/**
	 * Falls back to the first committed layer without an id, such as a committed TEXT layer not
	 * yet stored.
	 */
	public GaLayerView findPendingLayerView() {
		if (pendingLayerView != null) {
			return pendingLayerView;
		}

		for (GaLayerView layerView : layerViews) {
			if (layerView.getAnnotation().getId() == null) {
				return layerView;
			}
		}

		return null;
	}

	/**
	 * These metric getters delegate to the PdfView, so they need onFinishInflate to have found
	 * one.
	 */
	public float getCanvasLeft() {
		return pdfView.getCanvasLeft();
	}

	public float getCanvasTop() {
		return pdfView.getCanvasTop();
	}

	public ToolMode getMode() {
		return mode;
	}

	@Override
	public float getPageHeight() {
		return pdfView.getPageHeight();
	}

	@Override
	public float getPageScale() {
		return pdfView.getPageScale();
	}

	@Override
	public float getPageWidth() {
		return pdfView.getPageWidth();
	}

	/**
	 * Only MULTISELECT layers, in layerViews order.
	 */
	public List<Annotation2> getSelectedAnnotationsGroup() {
		List<Annotation2> selectedAnnotations = new ArrayList<>();
		for (GaLayerView layerView : layerViews) {
			if (layerView.getSelectionType() == MULTISELECT) {
				selectedAnnotations.add(layerView.getAnnotation());
			}
		}

		return selectedAnnotations;
	}

	public Annotation2 getSelectedGa() {
		GaLayerView selectedGa = getSelectedLayerView();
		return selectedGa != null ? selectedGa.getAnnotation() : null;
	}

	/**
	 * createAnnotation null drops the pending layer. A PATH is split into chunks, and each chunk
	 * gets its own layer plus created and added callbacks before the drawing layer is removed; the
	 * returned object is the trimmed input stroke, which is the last chunk. A TEXT pending layer
	 * itself moves into layerViews and is reported only as created. pendingLayerView is cleared
	 * whenever it was set.
	 */
	public Annotation2 commitPendingLayer() {
		Annotation2 committedLayer = null;
		if (pendingLayerView != null) {
			committedLayer = pendingLayerView.createAnnotation();
			if (committedLayer != null) {
				switch (committedLayer.getType()) {
					case PATH:
						for (PathStroke splitPath : splitPath((PathStroke)committedLayer)) {
							createLayerView(splitPath);
							graphicAnnotationsListener.onAnnotationCreated(splitPath);
							graphicAnnotationsListener.onAnnotationAdded(splitPath);
						}
						removeLayerView(pendingLayerView);
						break;
					case TEXT:
						layerViews.add(pendingLayerView);
						graphicAnnotationsListener.onAnnotationCreated(committedLayer);
						break;
				}
			} else {
				removeLayerView(pendingLayerView);
			}
			pendingLayerView = null;
		}
		return committedLayer;
	}

	/**
	 * Calls onLayerRelease on the pending layer and the single selection, if they exist.
	 */
	public void refreshLayers() {
		if (pendingLayerView != null) {
			pendingLayerView.onLayerRelease();
			pendingLayerView.invalidate();
		}
		GaLayerView selectedLayerView = getSelectedLayerView();
		if (selectedLayerView != null) {
			selectedLayerView.onLayerRelease();
			selectedLayerView.invalidate();
			invalidate();
		}
	}

	public boolean isModeEnabled() {
		return mode != ToolMode.DISABLED;
	}

	/**
	 * Linear scan, called on every touch in MULTISELECTION mode.
	 */
	public boolean hasMultiSelection() {
		for (GaLayerView layerView : layerViews) {
			if (layerView.getSelectionType() == MULTISELECT) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Ends text editing, commits the pending layer, and clears any selection with
	 * finishDrawingMode true before switching to DISABLED.
	 */
	public void disableMode() {
		finishTextEditing();
		commitPendingLayer();
		if (hasMultiSelection()) {
			clearMultiSelection();
		}

		GaLayerView selected = getSelectedLayerView();
		if (selected != null) {
			selected.setSelectionType(DESELECTED);
			selected.invalidate();
			graphicAnnotationsListener.onAnnotationDeselected(selected.getAnnotation(), true);
		}

		mode = ToolMode.DISABLED;
	}

	/**
	 * The listener is not notified here. Removing a TEXT annotation without contents starts a
	 * fresh pending layer, but only in DRAW or TEXT mode. Without a selection, the pending layer's
	 * annotation is cleared and null is returned.
	 */
	public Annotation2 removeSelectedAnnotation() {
		GaLayerView layerView = getSelectedLayerView();

		if (layerView != null) {
			removeLayerView(layerView);
			Annotation2 removed = layerView.getAnnotation();
			if (removed.getType() == AnnotationType.TEXT &&
					removed.getContents() == null) {
				createLayerView(null);
			}
			return removed;
		}

		if (pendingLayerView != null) {
			pendingLayerView.setAnnotation(null);
			pendingLayerView.invalidate();
		}
		return null;
	}

	/**
	 * Empty text is reported deleted; otherwise the layer is deselected and reported through
	 * addAnnotation. Returns whether any layer was editing.
	 */
	public boolean finishTextEditing() {
		GaTextLayerView textLayerView = getTextLayerInTypeMode();
		if (textLayerView != null) {
			textLayerView.setTypeMode(false);
			if (TextUtils.isEmpty(textLayerView.getAnnotation().getText())) {
				graphicAnnotationsListener.onAnnotationDeleted(textLayerView.getAnnotation());
			} else {
				textLayerView.setSelectionType(DESELECTED);
				addAnnotation(textLayerView.getAnnotation());
			}
			return true;
		}
		return false;
	}

	/**
	 * Registers this view for PdfView events and tracks text-edit state from raw PdfView touches.
	 * The touch listener always returns false, so the PdfView still handles every touch itself.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		pdfView = findPdfView();
		if (pdfView != null) {
			pdfView.setRadaeeEventsListener(this);
			pdfView.setOnTouchListener(new OnTouchListener() {

				// -1 means no gesture is being tracked.
				private int pointerId = -1;

				// The cast holds because TEXT annotations are only given GaTextLayerView layers in
				// createLayerView.
				private void updateTextEditState(MotionEvent event, boolean editing) {
					for (GaLayerView layerView : layerViews) {
						if (layerView.getAnnotation().getType() == AnnotationType.TEXT) {
							GaTextLayerView textLayerView = (GaTextLayerView)layerView;
							if (editing) {
								pointerId = event.getPointerId(0);
								textLayerView.onEditStarted();
							} else {
								pointerId = -1;
								textLayerView.onEditEnded();
							}
						}
					}
				}

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// UP or CANCEL with no tracked pointer is ignored. Otherwise it falls into the
					// POINTER_DOWN case, so a second finger, such as a pinch, also ends editing.
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							if (pointerId == -1) {
								break;
							}
							// falls through
						case MotionEvent.ACTION_POINTER_DOWN:
							updateTextEditState(event, false);
							break;
						case MotionEvent.ACTION_DOWN:
							pointerId = event.getPointerId(0);
							updateTextEditState(event, true);
							break;
					}

					return false;
				}
			});
		}
	}

	/**
	 * ERASER always intercepts. MULTISELECTION intercepts when nothing is selected, to draw the
	 * rubber band, or when a down lands on a selected annotation, to drag it. Any other case uses
	 * the default so children receive touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == ToolMode.ERASER) {
			return true;
		}
		if (mode == ToolMode.MULTISELECTION) {
			if (!hasMultiSelection()) {
				return true;
			} else {
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
					if (isPointInMultiSelection(ev.getX(), ev.getY())) {
						return true;
					}
				}
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionMasked = event.getActionMasked();

		if (mode == ToolMode.ERASER) {
			for (GaLayerView layerView : layerViews) {
				// Every locked layer receives the event, and each one whose handleEditTouch
				// returns true is recorded once.
				if (layerView.isLocked() && layerView.handleEditTouch(event)) {
					if (!erasedLayerViews.contains(layerView)) {
						erasedLayerViews.add(layerView);
					}
				}
			}
			if (actionMasked == MotionEvent.ACTION_UP ||
					actionMasked == MotionEvent.ACTION_CANCEL) {
				commitErasedLayers();
			}
			return true;
		}

		// Always consumes the event in this mode: it drags an existing group or draws a rubber
		// band in page coordinates.
		if (mode == ToolMode.MULTISELECTION) {
			if (hasMultiSelection()) {
				return handleMultiSelectTouch(event);
			} else {
				float pageX = toPdfX(event.getX());
				float pageY = toPdfY(event.getY());

				switch (actionMasked) {
					case MotionEvent.ACTION_DOWN:
						selectionStart = new FloatPoint(pageX, pageY);
						selectionRect.set(pageX, pageY, pageX, pageY);
						return true;
					case MotionEvent.ACTION_MOVE:
						// Normalized for any drag direction. Example: start (100,200) and current
						// (40,250) give (40,200,100,250).
						selectionRect.set(
								Math.min(selectionStart.getX(), pageX),
								Math.min(selectionStart.getY(), pageY),
								Math.max(selectionStart.getX(), pageX),
								Math.max(selectionStart.getY(), pageY));
						invalidate();
						return true;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						boolean selected = selectLayersInRect(selectionRect);
						selectionStart = null;
						selectionRect.set(0, 0, 0, 0);
						// A single hit becomes SELECTED rather than MULTISELECT, so the mode drops
						// to NONE.
						if (selected && !hasMultiSelection()) {
							mode = ToolMode.NONE;
						}
						graphicAnnotationsListener.onChangesCommitted();
						invalidate();
						return true;
				}
			}

			return true;
		}

		return super.onTouchEvent(event);
	}

	public void setGaData(List<Annotation2> annotations) {
		this.annotations = annotations;
	}

	/**
	 * The setting is saved on every call, but children are toggled only on change. Only
	 * GaLayerView children are affected, including the pending layer; the PdfView is not.
	 */
	public void setGaVisibility(boolean visible) {
		LookupSettings.getInstance().setVisible(visible);
		if (gaVisible != visible) {
			gaVisible = visible;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof GaLayerView) {
					child.setVisibility(gaVisible ? VISIBLE : GONE);
				}
			}
		}
	}

	public void setGraphicAnnotationsListener(GraphicAnnotationsListener graphicAnnotationsListener) {
		this.graphicAnnotationsListener = graphicAnnotationsListener;
	}

	/**
	 * Unlike disableMode, this has no side effects on layers or selections.
	 */
	public void setMode(ToolMode mode) {
		this.mode = mode;
	}
}
