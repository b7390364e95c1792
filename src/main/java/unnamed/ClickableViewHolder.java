/*
 * Row holder that attaches the given click listener to the publish_btn view, so the inflated
 * layout must contain that id.
 */
package unnamed;

import de.welralia.lookup.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableViewHolder extends RecyclerView.ViewHolder {
	public ClickableViewHolder(View itemView, View.OnClickListener listener) {
		super(itemView);
		View action = itemView.findViewById(R.id.publish_btn);
		action.setOnClickListener(listener);
	}
}
