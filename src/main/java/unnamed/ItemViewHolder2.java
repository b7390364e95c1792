/*
 * Holds one row of a RecyclerView item list: title, subtitle, image, two optional text labels, and
 * info, select and action views. The constructor finds the child views once and sets this holder
 * as their click listener, plus as the image's long-click listener. bind fills the row from plain
 * values. Clicks are passed on to ItemActionListener with the holder's current adapter position,
 * so the listener works by index, not by view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.TextView;

public class ItemViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Callbacks for each clickable part of the row, keyed by adapter position; onImageLongClick's
     * return value decides whether the long press is consumed.
     */
    public static interface ItemActionListener {

        void onLabelClick(int index);

        void onSecondaryLabelClick(int index);

        void onImageClick(int index);

        boolean onImageLongClick(int index);

        void onInfoClick(int index);

        void onSelectClick(int index);

        void onActionClick(int index);
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView imageView;
    private final View infoView;
    private final View selectView;
    private final View actionView;
    private final TextView primaryLabel;
    private final TextView secondaryLabel;
    private final ItemActionListener listener;

    /**
     * Every child id listed here must exist in the row layout, since each found view is used right
     * away.
     */
    public ItemViewHolder2(View view, ItemActionListener listener) {
        super(view);
        this.listener = listener;
        this.imageView = view.findViewById(R.id.image);
        this.imageView.setOnClickListener(this);
        this.imageView.setOnLongClickListener(this);
        this.actionView = view.findViewById(R.id.action);
        this.actionView.setOnClickListener(this);
        this.titleView = view.findViewById(R.id.title);
        this.subtitleView = view.findViewById(R.id.subtitle);
        this.primaryLabel = view.findViewById(R.id.label);
        this.primaryLabel.setOnClickListener(this);
        this.secondaryLabel = view.findViewById(R.id.label2);
        this.secondaryLabel.setOnClickListener(this);
        this.infoView = view.findViewById(R.id.info);
        this.infoView.setOnClickListener(this);
        this.selectView = view.findViewById(R.id.select);
        this.selectView.setOnClickListener(this);
    }

    /**
     * The label backgrounds are applied even when a label is hidden. The alpha flag draws the
     * image at half opacity rather than full.
     */
    public void bind(String title, String subtitle, String url, @StringRes int label, @DrawableRes int labelBackground, @StringRes int label2, @DrawableRes int label2Background, boolean showInfo, boolean showSelect, boolean selected, boolean showAction, boolean alpha) {
        this.titleView.setText(title);
        this.subtitleView.setText(subtitle);
        ImageLoader.load(url, this.imageView);
        this.primaryLabel.setDrawableBackgroundResource(labelBackground);
        // A label resource of 0 means "no label": its text is cleared and the view is set to GONE,
        // so it takes no space.
        if (label != 0) {
            this.primaryLabel.setText(label);
            this.primaryLabel.setVisibility(View.VISIBLE);
        } else {
            this.primaryLabel.setText(null);
            this.primaryLabel.setVisibility(View.GONE);
        }
        this.secondaryLabel.setDrawableBackgroundResource(label2Background);
        if (label2 != 0) {
            this.secondaryLabel.setText(label2);
            this.secondaryLabel.setVisibility(View.VISIBLE);
        } else {
            this.secondaryLabel.setText(null);
            this.secondaryLabel.setVisibility(View.GONE);
        }
        this.infoView.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        this.selectView.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        this.selectView.setSelected(selected);
        this.actionView.setVisibility(showAction ? View.VISIBLE : View.GONE);
        this.imageView.setAlpha(alpha ? 0.5f : 1.0f);
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so the index follows moves in the list; it is
        // RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter position.
        int num = getAdapterPosition();
        switch (v.getId()) {
            case R.id.image:
                listener.onImageClick(num);
                break;
            case R.id.action:
                listener.onActionClick(num);
                break;
            case R.id.info:
                listener.onInfoClick(num);
                break;
            case R.id.select:
                listener.onSelectClick(num);
                break;
            case R.id.label:
                listener.onLabelClick(num);
                break;
            case R.id.label2:
                listener.onSecondaryLabelClick(num);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the image handles long presses; for any other view, false leaves the event
        // unconsumed.
        switch (v.getId()) {
            case R.id.image:
                return listener.onImageLongClick(getAdapterPosition());
        }
        return false;
    }
}
