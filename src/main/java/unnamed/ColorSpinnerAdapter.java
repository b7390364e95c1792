/*
 * Supplies the views for a spinner of ColorItem entries. The closed spinner shows a ToggleButton
 * whose checked state comes from setChecked2. The drop-down shows position 0 as an empty
 * placeholder row and every other position as a label with the item's icon on its left.
 * setChecked2 calls notifyDataSetChanged so the closed view is rebound with the new state. Views
 * under R.id.label are looked up through ViewFinder.findCachedView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.welralia.lookup.ui.view.ToggleButton;

import java.util.List;
import de.welralia.lookup.R;

public class ColorSpinnerAdapter extends ArrayAdapter<ColorItem>
{
  /**
   * Applied to the toggle button in getView; it stays false until setChecked2 is called.
   */
  private boolean checked = false;

  public ColorSpinnerAdapter(Context context, List<ColorItem> colors)
  {
    super(context, R.layout.spinner_button_view, colors);
    setDropDownViewResource(R.layout.spinner_item_view);
  }


  /**
   * A recycled view is reused only when its runtime class is exactly View, so a TextView from an
   * item row is never shown as the placeholder; any other view is inflated afresh.
   */
  private View getEmptyView(int position, View contentView, ViewGroup parent)
  {
    if (contentView == null)
    {
      contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_empty_view, parent, false);
    } else if (contentView.getClass() != View.class)
    {
      contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_empty_view, parent, false);
    }

    return contentView;
  }

  /**
   * Reuses contentView only when it is exactly a TextView, so a recycled placeholder View is
   * replaced. The label text and a left compound drawable are then set from the item at this
   * position.
   */
  private View getItemView(int position, View contentView, ViewGroup parent)
  {
    ColorItem item = getItem(position);

    if (contentView == null)
    {
      contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_view, parent, false);
    } else if (contentView.getClass() != TextView.class)
    {
      contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item_view, parent, false);
    }

    TextView textView = (TextView) ViewFinder.findCachedView(contentView, R.id.label);
    textView.setText(item.label);
    textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

    return contentView;
  }

  public void setChecked2(boolean checked)
  {
    this.checked = checked;

    notifyDataSetChanged();
  }

  @Override
  public View getDropDownView(int position, View contentView, ViewGroup parent)
  {
    View result;
    // getItemViewType gives type 0 for position 0 and type 1 for every other position; the default
    // branch returns contentView unchanged.
    switch (getItemViewType(position))
    {
      case 0:
        result = getEmptyView(position, contentView, parent);
        break;
      case 1:
        result = getItemView(position, contentView, parent);
        break;
      default:
        result = contentView;
    }
    return result;
  }

  @Override
  public int getViewTypeCount()
  {
    return 1;
  }

  @Override
  public int getItemViewType(int position)
  {
    return position == 0 ? 0 : 1;
  }

  @Override
  public View getView(int position, View contentView, ViewGroup parent)
  {
    if (contentView == null)
    {
      contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_button_view, parent, false);
    }

    // The button layout must hold a ToggleButton under R.id.label, or this cast fails.
    ToggleButton toggleButton = (ToggleButton) ViewFinder.findCachedView(contentView, R.id.label);
    toggleButton.setChecked(checked);

    return contentView;
  }
}
