package unnamed;

import de.welralia.lookup.R;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView row holder for a version entry with a label, an icon and one action view. bind
 * fills all three, and setActionEnabled enables or disables the action, dimming the icon to 40%
 * opacity when it is disabled. A tap on the action view reaches the listener as the holder's
 * current adapter position; with a null listener the tap is ignored.
 */
public class VersionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnItemActionListener {
        void onItemAction(int position);
    }

    private OnItemActionListener listener;

    private TextView labelView;
    private ImageView iconView;
    private View actionView;

    public VersionHolder(View view, OnItemActionListener listener) {
        super(view);

        actionView = view.findViewById(R.id.version_action);
        iconView = (ImageView) view.findViewById(R.id.version_icon);
        labelView = (TextView) view.findViewById(R.id.version_label);

        actionView.setOnClickListener(this);
        this.listener = listener;
    }

    public void bind(String label, Drawable drawable, boolean enableAction) {
        labelView.setText(label);
        setActionEnabled(enableAction);
        iconView.setImageDrawable(drawable);
    }

    public void setActionEnabled(boolean enable) {
        actionView.setEnabled(enable);
        iconView.setAlpha(enable ? 1 : 0.4f);
    }

    @Override
    public void onClick(View view) {
        if (listener == null)
            return;

        switch (view.getId()) {
            case R.id.version_action: {
                // The position is read at tap time, so it reflects moves since binding; it is
                // RecyclerView.NO_POSITION while the holder has no current position.
                listener.onItemAction(getAdapterPosition());
                break;
            }
        }
    }

}
