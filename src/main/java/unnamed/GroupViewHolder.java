/*
 * Binds one group row and forwards taps to a Listener by adapter position: tapping the row toggles
 * expansion, and the share and edit buttons share or edit the group, with the edit button passing
 * itself as the anchor. bind sets every visual state on each call, since rows are recycled.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/**
 * Annotation group row: title, expand arrow, a star for the current user's own group, and share
 * and edit buttons for editable groups. The master group's title is bold.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void onGroupEditRequested(int position, View anchor);

        void onGroupShared(int position);

        void onGroupExpandToggled(int position);
    }

    private final ImageView expandView;
    private final TextView titleView;
    private final ImageView favoriteView;
    private final View shareButton;
    private final View editButton;

    public GroupViewHolder(View view, Listener listener) {
        super(view);
        expandView = view.findViewById(R.id.group_expand);
        titleView = view.findViewById(R.id.group_title);
        favoriteView = view.findViewById(R.id.group_favorite);
        shareButton = view.findViewById(R.id.group_share);
        editButton = view.findViewById(R.id.group_edit);
        // getAdapterPosition is read at click time, so a row that moved since binding still
        // reports its current position.
        view.setOnClickListener(v -> listener.onGroupExpandToggled(getAdapterPosition()));
        shareButton.setOnClickListener(v -> listener.onGroupShared(getAdapterPosition()));
        editButton.setOnClickListener(v -> listener.onGroupEditRequested(getAdapterPosition(), v));
    }

    public void bind(String title, boolean expanded, boolean editable, boolean master, boolean favorite) {
        setTitle(title);
        // NORMAL is set explicitly so that a recycled row that showed the master group does not
        // stay bold.
        titleView.setTypeface(null, master ? Typeface.BOLD : Typeface.NORMAL);
        setExpanded(expanded);
        setFavorite(favorite);
        // GONE rather than INVISIBLE, so rows that are not editable give up the buttons' space.
        shareButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setExpanded(boolean expanded) {
        expandView.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
    }

    public void setFavorite(boolean favorite) {
        // The star image is set on every call; only the visibility depends on favorite.
        favoriteView.setImageResource(android.R.drawable.star_on);
        favoriteView.setVisibility(favorite ? View.VISIBLE : View.GONE);
    }
}
