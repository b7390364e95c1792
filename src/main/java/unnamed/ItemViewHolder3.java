/*
 * Holds one list row with a selectable title plus edit and delete buttons. A single onClick
 * handles all three views, switching on the view id and reporting the adapter position to the
 * ItemActionListener. Selection is kept only as the title view's activated state, which bindLabel
 * sets and a title click flips.
 */
package unnamed;

import de.welralia.lookup.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView titleView;
    private ItemActionListener listener;

    public interface ItemActionListener {
        void onItemEdit(int position);

        void onItemDelete(int position);

        void onSelectionChanged(int position, boolean selected);
    }

    public ItemViewHolder3(View itemView, ItemActionListener listener) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.label_title);
        this.listener = listener;
        titleView.setOnClickListener(this);
        itemView.findViewById(R.id.item_edit).setOnClickListener(this);
        itemView.findViewById(R.id.item_delete).setOnClickListener(this);
    }

    public void bindLabel(String title, boolean selected) {
        titleView.setText(title);
        titleView.setActivated(selected);
        boolean activated = titleView.isActivated();
        if (! (activated ^ selected)) {
            return;
        }

        titleView.setActivated(selected);
    }

    @Override
    public void onClick(View view) {
        // With no listener every click is ignored, including the title toggle, so the selection
        // does not change.
        if (listener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.label_title:
                // The state is flipped before notifying, so the listener receives the new value.
                titleView.setActivated(!titleView.isActivated());
                this.listener.onSelectionChanged(getAdapterPosition(), titleView.isActivated());
                break;
            case R.id.item_edit:
                this.listener.onItemEdit(getAdapterPosition());
                break;
            case R.id.item_delete:
                this.listener.onItemDelete(getAdapterPosition());
                break;
        }
    }
}
