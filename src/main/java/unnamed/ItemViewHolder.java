/*
 * Holds one list row's text view, shows its text and its selected state through the activated
 * flag, and reports clicks on that view to a listener as the holder's adapter position.
 */
package unnamed;

import de.welralia.lookup.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView textView;
    private OnPositionClickListener listener;

    public ItemViewHolder(View itemView, OnPositionClickListener listener) {
        super(itemView);

        textView = itemView.findViewById(R.id.item_fragment_list_text);
        textView.setOnClickListener(this);
        this.listener = listener;
    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }

    public void bind(CharSequence text, boolean selected) {
        textView.setText(text);
        textView.setActivated(selected);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.item_fragment_list_text) {
            listener.onPositionClick(getAdapterPosition());
        }
    }
}
