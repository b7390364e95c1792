/*
 * Binds one row of the annotation list to its views and passes button taps to a Listener along
 * with the row's adapter position. The constructor looks up each view once and wires the four
 * buttons. bind then fills in the colour, texts and icon, and decides which parts show. Listener
 * methods get only a position, so the listener must find the annotation in its own data.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/**
 * One annotation in the annotation list: its colour bar, date, pages, text, note and groups,
 * with buttons to edit its groups, publish, remove and delete it. The compact form shows only
 * date, pages and text; the buttons need an editable annotation.
 */
public class AnnotationViewHolder extends RecyclerView.ViewHolder {

    /**
     * Positions come from getAdapterPosition at tap time, so they can be RecyclerView.NO_POSITION
     * (-1) while the row is being removed or laid out again.
     */
    public interface Listener {
        void onAnnotationRemoveRequested(int position);

        void onEditGroups(int position);

        void onAnnotationDelete(int position);

        void onAnnotationPublish(int position);
    }

    private final View colorView;
    private final TextView dateView;
    private final TextView subtitleView;
    private final TextView descriptionView;
    private final TextView noteView;
    private final TextView groupsView;
    private final View editGroupsButton;
    private final View publishButton;
    private final View removeButton;
    private final View deleteButton;

    public AnnotationViewHolder(View view, Listener listener) {
        super(view);
        colorView = view.findViewById(R.id.entry_color);
        dateView = view.findViewById(R.id.entry_date);
        subtitleView = view.findViewById(R.id.entry_subtitle);
        descriptionView = view.findViewById(R.id.entry_description);
        noteView = view.findViewById(R.id.entry_note);
        groupsView = view.findViewById(R.id.entry_groups);
        editGroupsButton = view.findViewById(R.id.entry_edit_groups);
        publishButton = view.findViewById(R.id.publish_btn);
        removeButton = view.findViewById(R.id.entry_remove);
        deleteButton = view.findViewById(R.id.entry_delete);
        // The lambdas read the position when clicked instead of capturing it here, because the
        // holder is reused for other rows as the list scrolls.
        editGroupsButton.setOnClickListener(v -> listener.onEditGroups(getAdapterPosition()));
        publishButton.setOnClickListener(v -> listener.onAnnotationPublish(getAdapterPosition()));
        removeButton.setOnClickListener(v -> listener.onAnnotationRemoveRequested(getAdapterPosition()));
        deleteButton.setOnClickListener(v -> listener.onAnnotationDelete(getAdapterPosition()));
    }

    /**
     * @param icon       drawable resource showing the kind of annotation
     * @param color      colour of the annotation
     */
    public void bind(CharSequence description, CharSequence date, int icon, CharSequence note, int color,
                     CharSequence subtitle, boolean compact, CharSequence groupNames, boolean editable) {
        colorView.setBackgroundColor(color);
        dateView.setText(date);
        setText(subtitleView, subtitle);
        descriptionView.setText(description);
        // The icon is a drawable resource id drawn left of the description; 0 leaves the other
        // three slots empty.
        descriptionView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // A compact row passes null, so setText hides the note and groups views.
        setText(noteView, compact ? null : note);
        setText(groupsView, compact ? null : groupNames);
        // compact false and editable true gives VISIBLE; compact true or editable false gives GONE
        // for all four buttons.
        int buttons = !compact && editable ? View.VISIBLE : View.GONE;
        editGroupsButton.setVisibility(buttons);
        publishButton.setVisibility(buttons);
        removeButton.setVisibility(buttons);
        deleteButton.setVisibility(buttons);
    }

    /**
     * Sets the text even when it is empty, so a reused holder drops the previous row's text. The
     * view is hidden for null or empty text, so it takes no space.
     */
    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
