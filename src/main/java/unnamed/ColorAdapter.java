/*
 * Adapter for a list of ToolbarController.ColorOption rows. Each row is a text label with a round
 * swatch on its left. The swatch stacks an inner fill, which is a solid oval for most colors and a
 * circular bitmap for the multicolor entry, under a stroked oval ring of the same size. Rows are
 * inflated only when no recycled view is offered.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.sothree.slidinguppanel.library.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes the caller makes to it show up the next time
     * getView runs.
     */
    private List<ToolbarController.ColorOption> items = new ArrayList<>();
    private int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setItems(List<ToolbarController.ColorOption> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context ctx = parent.getContext();
        final Resources res = ctx.getResources();
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_color, parent, false);
        }
        final ToolbarController.ColorOption item = (ToolbarController.ColorOption) getItem(position);
        final TextView textView = (TextView) ViewFinder.findCachedView(convertView, R.id.text);
        textView.setText(item.label);
        // item.color is a color resource, resolved here to an ARGB int for the current theme.
        int color = ContextCompat.getColor(ctx, item.color);
        // Width and height come from the same dimension, so both the inner fill and the ring are
        // circles of color_dot_size.
        final int w = res.getDimensionPixelSize(R.dimen.color_dot_size), h = res.getDimensionPixelSize(R.dimen.color_dot_size);
        final Drawable inner;
        // this one color is shown as a round bitmap instead of a filled circle
        if (color == ContextCompat.getColor(ctx, R.color.multicolor)) {
            // The resource bitmap is scaled to the swatch size before rounding, so the circular
            // crop lines up with the ring.
            final Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.multicolor), w, h, false);
            inner = RoundedBitmapDrawableFactory.create(res, bitmap);
            ((RoundedBitmapDrawable) (inner)).setCircular(true);
        } else {
            final ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            inner = shape;
            ((ShapeDrawable) inner).setIntrinsicWidth(w);
            ((ShapeDrawable) inner).setIntrinsicHeight(h);
            ((ShapeDrawable) inner).getPaint().setColor(color);
        }
        // The outer ring is a 3-pixel anti-aliased stroke, drawn on top of the inner fill.
        final ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        ((ShapeDrawable) shape).setIntrinsicWidth(w);
        ((ShapeDrawable) shape).setIntrinsicHeight(h);
        ((ShapeDrawable) shape).getPaint().setColor(color == selectedIndex ? Color.WHITE : Color.BLACK);
        ((ShapeDrawable) shape).getPaint().setStyle(Paint.Style.STROKE);
        ((ShapeDrawable) shape).getPaint().setStrokeWidth(3);
        ((ShapeDrawable) shape).getPaint().setAntiAlias(true);
        final Drawable outer = shape;

        // Later layers draw on top, so the ring covers the edge of the fill; the combined drawable
        // sits at the start of the text at its intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(new LayerDrawable(new Drawable[]{inner, outer}), null, null, null);
        if (color == selectedIndex) {
            textView.setActivated(true);
        } else {
            textView.setActivated(false);
        }
        return convertView;
    }
}
