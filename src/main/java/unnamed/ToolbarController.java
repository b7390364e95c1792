/*
 * An ActionMode callback that inflates an annotation toolbar as the mode's custom view and keeps
 * the checked tool and the visible option rows in step with the active tool or the current
 * selection. Tool buttons go through toolClickListener, which updates activeTool and reports the
 * change to ToolListener. Option buttons go through onClick, which opens a color list popup or a
 * seek bar popup seeded from the selection or from LookupSettings. The popup listeners turn a pick
 * into a value and forward it to ToolListener. onCreateActionMode builds the color list, adapter
 * and views, so the other UI methods depend on it running first; a listener must already be set,
 * because it calls getActiveTool.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.core.content.ContextCompat;

import de.welralia.lookup.LookupSettings;

import java.util.ArrayList;
import java.util.List;
import de.welralia.lookup.R;

public class ToolbarController implements ActionMode.Callback, View.OnClickListener {
	private Activity activity;
	/**
	 * Null means no tool is chosen. It is read from toolListener on create and on loadActiveTool,
	 * toggled by the tool buttons and cleared in onDestroyActionMode.
	 */
	private GaAnnotationController.GaToolType activeTool;
	private ToolbarController.ToolListener toolListener;
	/**
	 * When set, updateToolUi picks the option rows from its type, and onClick seeds popups from it
	 * instead of from LookupSettings.
	 */
	private Annotation2 selection;

	private HorizontalScrollView optionsScroll;

	private RadioGroup toolGroup;
	private RadioButton drawing1Button;
	private RadioButton drawing2Button;
	private RadioButton textButton;
	private ViewGroup drawingOptions;
	private View colorButtonOne;
	private View strokeWidthButton;
	private View opacityButton;
	private ViewGroup textOptions;
	private View colorButtonTwo;
	private View colorButtonThree;
	private View colorButtonFour;
	private View fontSizeButton;
	private View textSizeButton;
	private ViewGroup multiselectOptions;
	private View multiselectButton;
	private View eraserButton;

	private View undoButton;
	private View redoButton;
	private View deleteButton;

	/**
	 * A new popup is made on each showColorPopup call, and the color listeners dismiss whichever
	 * one is current.
	 */
	private ListPopupWindow colorPopup;
	private ColorAdapter colorAdapter;

	/**
	 * Filled in onCreateActionMode with black first, because partial popups drop index 0.
	 */
	private List<ToolbarController.ColorOption> colorOptions;

	private View.OnClickListener toolClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// pressed stays null only for a view id outside the five tool buttons, which the check
			// below turns into an exception.
			GaAnnotationController.GaToolType pressed = null;
			switch(v.getId()) {
				case R.id.annotation_drawing_1_button:
					pressed = GaAnnotationController.GaToolType.DRAWING_1;
					break;
				case R.id.annotation_drawing_2_button:
					pressed = GaAnnotationController.GaToolType.DRAWING_2;
					break;
				case R.id.annotation_text_button:
					pressed = GaAnnotationController.GaToolType.TEXT;
					break;
				case R.id.annotation_eraser_button:
					pressed = GaAnnotationController.GaToolType.ERASER;
					break;
				case R.id.annotation_multiselect_button:
					pressed = GaAnnotationController.GaToolType.MULTISELECT;
					break;
			}

			if(pressed == null) {
				throw new IllegalStateException("Pressed tool must be selected.");
			}

			// Pressing the active tool again deselects it: activeTool becomes null and the
			// listener gets (pressed, null).
			if(pressed == ToolbarController.this.activeTool) {
				ToolbarController.this.activeTool = null;
				ToolbarController.this.toolListener.onToolChanged(pressed, null);
			} else {
				// Otherwise the listener gets the old tool, which may be null, and the new one
				// before activeTool is replaced.
				if(ToolbarController.this.toolListener != null) {
					ToolbarController.this.toolListener.onToolChanged(ToolbarController.this.activeTool, pressed);
				}

				ToolbarController.this.activeTool = pressed;
			}

			ToolbarController.this.updateToolUi();
		}
	};
	/**
	 * Resolves the option's color resource to a color int with ContextCompat and forwards it as
	 * color one for the active tool. setSelectedIndex gets the resolved color rather than the
	 * position, the same kind of value showColorPopup passes, and the popup is then dismissed.
	 */
	private OnItemClickListener colorSelectListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ToolbarController.ColorOption option = (ToolbarController.ColorOption)ToolbarController.this.colorAdapter.getItem(position);
			int color = ContextCompat.getColor(ToolbarController.this.activity, option.color);
			if(ToolbarController.this.toolListener != null) {
				ToolbarController.this.toolListener.onColorOneChanged(ToolbarController.this.activeTool, color);
			}

			ToolbarController.this.colorAdapter.setSelectedIndex(color);
			ToolbarController.this.colorAdapter.notifyDataSetChanged();
			ToolbarController.this.colorPopup.dismiss();
		}
	};
	/**
	 * Same flow as colorSelectListener, but the color goes to onTextFillColorChanged.
	 */
	private OnItemClickListener fillColorSelectListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ToolbarController.ColorOption option = (ToolbarController.ColorOption)ToolbarController.this.colorAdapter.getItem(position);
			int color = ContextCompat.getColor(ToolbarController.this.activity, option.color);
			if(ToolbarController.this.toolListener != null) {
				ToolbarController.this.toolListener.onTextFillColorChanged(ToolbarController.this.activeTool, color);
			}

			ToolbarController.this.colorAdapter.setSelectedIndex(color);
			ToolbarController.this.colorAdapter.notifyDataSetChanged();
			ToolbarController.this.colorPopup.dismiss();
		}
	};
	/**
	 * Same flow, forwarding the color to onFontColorChanged.
	 */
	private OnItemClickListener textColorSelectListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ToolbarController.ColorOption option = (ToolbarController.ColorOption)ToolbarController.this.colorAdapter.getItem(position);
			int color = ContextCompat.getColor(ToolbarController.this.activity, option.color);
			if(ToolbarController.this.toolListener != null) {
				ToolbarController.this.toolListener.onFontColorChanged(ToolbarController.this.activeTool, color);
			}

			ToolbarController.this.colorAdapter.setSelectedIndex(color);
			ToolbarController.this.colorAdapter.notifyDataSetChanged();
			ToolbarController.this.colorPopup.dismiss();
		}
	};
	/**
	 * Same flow, forwarding the color to onColorThreeChanged.
	 */
	private OnItemClickListener outlineColorSelectListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ToolbarController.ColorOption option = (ToolbarController.ColorOption)ToolbarController.this.colorAdapter.getItem(position);
			int color = ContextCompat.getColor(ToolbarController.this.activity, option.color);
			if(ToolbarController.this.toolListener != null) {
				ToolbarController.this.toolListener.onColorThreeChanged(ToolbarController.this.activeTool, color);
			}

			ToolbarController.this.colorAdapter.setSelectedIndex(color);
			ToolbarController.this.colorAdapter.notifyDataSetChanged();
			ToolbarController.this.colorPopup.dismiss();
		}
	};

	/**
	 * Progress 0..14 (the max set in onClick) maps to widths 1..15; for example, progress 4 sends
	 * 5.
	 */
	private OnSeekBarChangeListener strokeSeekListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ToolbarController.this.toolListener.onStrokeWidthChanged(ToolbarController.this.activeTool, progress + 1);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Progress 0..90 maps to opacity 10..100; for example, progress 40 sends 50.
	 */
	private OnSeekBarChangeListener opacitySeekListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ToolbarController.this.toolListener.onOpacityChanged(ToolbarController.this.activeTool, progress + 10);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Despite its name, this listener forwards the text frame thickness, mapping progress 0..14 to
	 * 1..15.
	 */
	private OnSeekBarChangeListener fontSizeSeekListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ToolbarController.this.toolListener.onTextFrameThicknessChanged(ToolbarController.this.activeTool, progress + 1);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * Progress 0..40 maps to text sizes 8..48; for example, progress 4 sends 12.
	 */
	private OnSeekBarChangeListener textSizeSeekListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ToolbarController.this.toolListener.onTextSizeChanged(ToolbarController.this.activeTool, progress + 8);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// On release, the bar is set back to the selection's stored font size minus 8, so it shows
		// the size the selection actually holds after the listener applied the change.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(ToolbarController.this.selection != null && ToolbarController.this.selection instanceof ShapeAnnotation) {
				seekBar.setProgress(((ShapeAnnotation)ToolbarController.this.selection).getFontSize() - 8);
			}
		}
	};

	public ToolbarController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens a full-width, wrap-content popup holding a seek bar with the given max and initial
	 * progress. Callers pass the value minus its minimum as initial, and the listener adds that
	 * minimum back. The source view stays selected while the popup is open.
	 */
	private void showSeekPopup(int max, int initial, final View source, OnSeekBarChangeListener listener) {

		PopupWindow popup = new PopupWindow(this.activity);
		// -1 and -2 are the layout constants for match-parent width and wrap-content height.
		popup.setWidth(-1);
		popup.setHeight(-2);
		popup.setBackgroundDrawable(null);
		popup.setElevation(0.0f);


		View view = View.inflate(this.activity, R.layout.annotation_seekbar_popup, null);
		popup.setFocusable(true);

		popup.setContentView(view);

		SeekBar seekbar = (SeekBar)view.findViewById(R.id.annotation_seek);
		seekbar.setMax(max);
		seekbar.setProgress(initial);
		seekbar.setOnSeekBarChangeListener(listener);

		popup.setOnDismissListener(() -> {
			source.setSelected(false);
			// Detaching the listener on dismiss stops any later progress change on this bar from
			// reaching toolListener.
			seekbar.setOnSeekBarChangeListener(null);
		});

		source.setSelected(true);
		// The y offset is half the height difference between the options strip and the source,
		// e.g. strip 120 and source 80 give 20 px.
		popup.showAsDropDown(source, 0, (ToolbarController.this.optionsScroll.getHeight() - source.getHeight()) / 2);
	}

	/**
	 * Shows the colors in a new modal ListPopupWindow anchored to source. With full set, every
	 * option is listed; otherwise the first entry (black) is left out.
	 */
	private void showColorPopup(int current, View source, OnItemClickListener listener, boolean full) {
		this.colorPopup = new ListPopupWindow(this.activity);
		this.colorPopup.setAnchorView(source);
		this.colorPopup.setWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dimen_medium));
		if(full) {
			this.colorAdapter.setSelectedIndex(current);
			this.colorAdapter.setItems(this.colorOptions);
		} else {
			// OR with -16777216 sets the top (alpha) byte to 0xFF, so a color with lower alpha
			// compares as its opaque form, e.g. 0x80FF0000 becomes 0xFFFF0000.
			this.colorAdapter.setSelectedIndex(current | -16777216);
			this.colorAdapter.setItems(this.colorOptions.subList(1, this.colorOptions.size()));
		}

		this.colorPopup.setAdapter(this.colorAdapter);

		this.colorPopup.setModal(true);
		this.colorPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
		Rect padding = new Rect();
		this.colorPopup.getBackground().getPadding(padding);
		// This centres the list against the options strip and then lifts it by the background's
		// top padding; strip 120, source 80 and padding 8 give 12.
		int verticalOffset = (this.optionsScroll.getHeight() - source.getHeight()) / 2 - padding.top;
		this.colorPopup.setVerticalOffset(verticalOffset);
		this.colorPopup.show();

		// The list view exists only after show(), so the item listener is attached here rather
		// than before.
		ListView view = this.colorPopup.getListView();
		view.setOnItemClickListener(listener);

		this.colorPopup.setOnDismissListener(() -> source.setSelected(false));

		source.setSelected(true);
	}

	/**
	 * Looks up every toolbar view in the inflated menu. This must run before bindListeners and
	 * updateToolUi, which dereference these fields.
	 */
	private void bindViews(View view) {
		this.optionsScroll = (HorizontalScrollView)view.findViewById(R.id.annotation_tool_options);

		this.toolGroup = (RadioGroup)view.findViewById(R.id.annotation_tool_group);
		this.drawing1Button = (RadioButton)view.findViewById(R.id.annotation_drawing_1_button);
		this.drawing2Button = (RadioButton)view.findViewById(R.id.annotation_drawing_2_button);
		this.textButton = (RadioButton)view.findViewById(R.id.annotation_text_button);
		this.drawingOptions = (ViewGroup)view.findViewById(R.id.annotation_drawing_options);
		this.colorButtonOne = view.findViewById(R.id.annotation_color_one_button);
		this.strokeWidthButton = view.findViewById(R.id.annotation_stroke_width_button);
		this.opacityButton = view.findViewById(R.id.annotation_opacity_button);
		this.textOptions = (ViewGroup)view.findViewById(R.id.annotation_text_options);
		this.colorButtonTwo = view.findViewById(R.id.annotation_color_two_button);
		this.colorButtonThree = view.findViewById(R.id.annotation_color_three_button);
		this.colorButtonFour = view.findViewById(R.id.annotation_color_four_button);
		this.fontSizeButton = view.findViewById(R.id.annotation_font_size_button);
		this.textSizeButton = view.findViewById(R.id.annotation_text_size_button);
		this.multiselectOptions = (ViewGroup)view.findViewById(R.id.annotation_multiselect_options);
		this.multiselectButton = view.findViewById(R.id.annotation_multiselect_button);
		this.eraserButton = view.findViewById(R.id.annotation_eraser_button);

		this.undoButton = view.findViewById(R.id.annotation_undo_button);
		this.redoButton = view.findViewById(R.id.annotation_redo_button);
		this.deleteButton = view.findViewById(R.id.annotation_delete_button);

		// Undo and redo stay disabled.
		this.undoButton.setEnabled(false);
		this.redoButton.setEnabled(false);
	}

	/**
	 * Tool buttons share toolClickListener, and the rest go to this.onClick. Undo and redo are
	 * disabled in bindViews, and onClick has no case for them.
	 */
	private void bindListeners() {
		this.drawing1Button.setOnClickListener(this.toolClickListener);
		this.drawing2Button.setOnClickListener(this.toolClickListener);
		this.textButton.setOnClickListener(this.toolClickListener);
		this.colorButtonOne.setOnClickListener(this);
		this.strokeWidthButton.setOnClickListener(this);
		this.opacityButton.setOnClickListener(this);
		this.colorButtonTwo.setOnClickListener(this);
		this.colorButtonThree.setOnClickListener(this);
		this.colorButtonFour.setOnClickListener(this);
		this.fontSizeButton.setOnClickListener(this);
		this.textSizeButton.setOnClickListener(this);
		this.multiselectButton.setOnClickListener(this.toolClickListener);
		this.eraserButton.setOnClickListener(this.toolClickListener);
		this.undoButton.setOnClickListener(this);
		this.redoButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
	}

	public Annotation2 getSelection() {
		return this.selection;
	}

	public void setToolListener(ToolbarController.ToolListener listener) {
		this.toolListener = listener;
	}

	/**
	 * Does not refresh the toolbar, so call updateToolUi afterwards to update the option rows and
	 * the delete button.
	 */
	public void setSelection(Annotation2 selection) {
		this.selection = selection;
	}

	public void reset() {
		this.loadActiveTool();
	}

	/**
	 * Needs a non-null toolListener and bound views, because it reads the tool and then updates
	 * the buttons.
	 */
	public void loadActiveTool() {
		this.activeTool = this.toolListener.getActiveTool();
		this.updateToolUi();
	}

	/**
	 * With no selection, or a selection whose content is null, the active tool chooses the checked
	 * button and the option row. Otherwise the selection's type chooses the row and the tool
	 * buttons are left unchanged. For example, a TEXT selection shows the text row, hides the
	 * drawing row and deactivates multiselect and eraser.
	 */
	public void updateToolUi() {
		boolean draw = false;
		boolean text = false;
		boolean multiselect = false;
		boolean eraser = false;
		if(this.selection == null || this.selection.getContent() == null) {
			if(this.activeTool != null) {
				switch(this.activeTool) {
					case DRAWING_1:
						this.drawing1Button.setChecked(true);
						draw = true;
						break;
					case DRAWING_2:
						this.drawing2Button.setChecked(true);
						draw = true;
						break;
					case TEXT:
						this.textButton.setChecked(true);
						text = true;
						break;

					case MULTISELECT:
						// Multiselect and eraser are shown as activated rather than checked, so
						// the radio group is cleared.
						this.toolGroup.clearCheck();
						multiselect = true;
						break;

					case ERASER:
						this.toolGroup.clearCheck();
						eraser = true;
						break;

					default:
						// Other tools leave the option rows and tool buttons as they are.
						this.deleteButton.setEnabled(this.selection != null || this.toolListener.getSelectionCount() > 0);
						return;
				}
			} else {
				// With no tool, every flag stays false, so both option rows are hidden below.
				this.toolGroup.clearCheck();
			}
		} else {
			// PATH selections show the drawing row and TEXT selections show the text row.
			switch(this.selection.getType()) {
				case PATH:
					draw = true;
					break;
				case TEXT:
					text = true;
					break;
				default:
					// Other selection types leave the option rows as they are.
					this.multiselectButton.setActivated(false);
					this.eraserButton.setActivated(false);
					this.deleteButton.setEnabled(this.selection != null || this.toolListener.getSelectionCount() > 0);
					return;
			}
		}

		this.drawingOptions.setVisibility(draw ? View.VISIBLE : View.GONE);
		this.textOptions.setVisibility(text ? View.VISIBLE : View.GONE);
		this.multiselectButton.setActivated(multiselect);
		this.eraserButton.setActivated(eraser);

		// Delete is enabled for a single selection here or when the listener reports at least one
		// selected item.
		this.deleteButton.setEnabled(this.selection != null || this.toolListener.getSelectionCount() > 0);
	}

	/**
	 * Builds the toolbar in dependency order: the color list and adapter, then the active tool,
	 * then the views, the listeners and the first UI update. Returning true lets the action mode
	 * start.
	 */
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		ActionModeUtils.showHint(this.activity, R.string.annotation_tool_hint);
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		// The throwaway LinearLayout gives the inflater a parent for layout params without
		// attaching the view to it.
		View toolmenu = inflater.inflate(R.layout.annotation_edit, new LinearLayout(this.activity), false);
		actionMode.setCustomView(toolmenu);

		this.colorOptions = new ArrayList(8);

		// Black is kept at index 0 because showColorPopup's partial mode drops it with subList(1,
		// size).
		ToolbarController.ColorOption black = new ToolbarController.ColorOption(R.color.annotation_black, R.string.color_black);
		this.colorOptions.add(black);
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_blue, R.string.color_blue));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_green, R.string.color_green));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_red, R.string.color_red));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_orange, R.string.color_orange));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_magenta, R.string.color_magenta));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_pink, R.string.color_pink));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_turquoise, R.string.color_turquoise));
		this.colorOptions.add(new ToolbarController.ColorOption(R.color.annotation_purple, R.string.color_purple));
		this.colorAdapter = new ColorAdapter();

		this.activeTool = this.toolListener.getActiveTool();

		this.bindViews(toolmenu);
		this.bindListeners();
		this.updateToolUi();

		return true;
	}

	/**
	 * Returning false reports that the menu needs no update.
	 */
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		return false;
	}

	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		return false;
	}

	/**
	 * Notifies the listener and clears activeTool; the selection is kept.
	 */
	public void onDestroyActionMode(ActionMode actionMode) {
		if(this.toolListener != null) {
			this.toolListener.onToolsClosed();
		}

		this.activeTool = null;
	}

	/**
	 * Each popup is seeded from the selection when there is one, otherwise from the LookupSettings
	 * default. The color buttons cast a non-null selection to PathStroke or ShapeAnnotation, which
	 * throws if the selection is of another type.
	 */
	public void onClick(View view) {
		int initial;
		switch(view.getId()) {
		case R.id.annotation_color_one_button:
			// Colors one and two open the partial list without black; colors three and four open
			// the full list.
			initial = (this.selection == null) ? LookupSettings.getInstance().getColor() : ((PathStroke)this.selection).getColor();
			this.showColorPopup(initial, this.colorButtonOne, this.colorSelectListener, false);
			break;
		case R.id.annotation_color_two_button:
			initial = (this.selection == null) ? LookupSettings.getInstance().getTextFontColor() : ((ShapeAnnotation)this.selection).getFontColor();
			this.showColorPopup(initial, this.colorButtonTwo, this.textColorSelectListener, false);
			break;
		case R.id.annotation_color_three_button:
			initial = (this.selection == null) ? LookupSettings.getInstance().getTextFillColor() : ((ShapeAnnotation)this.selection).getFillColor();
			this.showColorPopup(initial, this.colorButtonThree, this.fillColorSelectListener, true);
			break;
		case R.id.annotation_color_four_button:
			initial = (this.selection == null) ? LookupSettings.getInstance().getTextFrameColor() : ((ShapeAnnotation)this.selection).getFrameColor();
			this.showColorPopup(initial, this.colorButtonFour, this.outlineColorSelectListener, true);
			break;
		case R.id.annotation_stroke_width_button:
			initial = (this.selection instanceof PathStroke) ? ((PathStroke)this.selection).getThickness() : LookupSettings.getInstance().getThickness();
			// Seek bars work in offset units: a thickness of 5 becomes progress 4 of 14, and
			// strokeSeekListener adds 1 back.
			this.showSeekPopup(14, initial - 1, this.strokeWidthButton, this.strokeSeekListener);
			break;
		case R.id.annotation_opacity_button:
			initial = (this.selection instanceof PathStroke) ? ((PathStroke)this.selection).getOpacity() : LookupSettings.getInstance().getOpacity();
			// Opacity 50 becomes progress 40 of 90.
			this.showSeekPopup(90, initial - 10, this.opacityButton, this.opacitySeekListener);
			break;
		case R.id.annotation_text_size_button:
			initial = (this.selection instanceof ShapeAnnotation) ? ((ShapeAnnotation)this.selection).getFontSize() : LookupSettings.getInstance().getTextFontSize();
			// Font size 12 becomes progress 4 of 40.
			this.showSeekPopup(40, initial - 8, this.textSizeButton, this.textSizeSeekListener);
			break;
		case R.id.annotation_font_size_button:
			initial = (this.selection instanceof ShapeAnnotation) ? ((ShapeAnnotation)this.selection).getFrameThickness() : LookupSettings.getInstance().getTextFrameThickness();
			this.showSeekPopup(14, initial - 1, this.fontSizeButton, this.fontSizeSeekListener);
			break;
		case R.id.annotation_delete_button:
			DialogBuilder db = new DialogBuilder(this.activity);
			db.setTitleRes(R.string.dialog_delete_annotation);
			// The none message is used only when there is no selection here and the listener
			// reports none.
			db.setMessageRes(this.selection == null && !this.toolListener.hasSelection() ? R.string.dialog_delete_annotation_none : R.string.dialog_delete_annotation_confirm);
			// The delete action sits on the negative button and cancel on the positive one. The
			// current selection, possibly null, is handed to the listener, then cleared, and the
			// toolbar is refreshed.
			db.setNegativeButton(R.string.dialog_delete_annotation_delete, R.drawable.ga_negative, v -> {
				if(this.toolListener != null) {
					this.toolListener.deleteSelection(this.selection);
					this.selection = null;
				}
				this.updateToolUi();
			});
			db.setPositiveButton(R.string.button_cancel, R.drawable.ga_positive, null);
			db.getDialog().show();
			break;
		}
	}

	/**
	 * Receives every toolbar change. Value callbacks carry activeTool as it was at that moment,
	 * which is null when no tool is chosen.
	 */
	public interface ToolListener {
		GaAnnotationController.GaToolType getActiveTool();
		void onToolChanged(GaAnnotationController.GaToolType previous, GaAnnotationController.GaToolType newtool);
		void onToolsClosed();
		void onColorOneChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void onColorThreeChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void onStrokeWidthChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void onOpacityChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void onTextSizeChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void onTextFrameThicknessChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void deleteSelection(Annotation2 item);
		boolean hasSelection();
		void onTextFillColorChanged(GaAnnotationController.GaToolType tool, int newvalue);
		void onFontColorChanged(GaAnnotationController.GaToolType tool, int newvalue);
		int getSelectionCount();
	}

	/**
	 * color and label are resource ids, and the color listeners resolve color to a color int with
	 * ContextCompat.
	 */
	public static class ColorOption {
		public int color;
		public int label;

		ColorOption(int color, int label) {
			this.color = color;
			this.label = label;
		}
	}
}
