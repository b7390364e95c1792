/*
 * Holds the label of a section header row; bind replaces its text, so one holder can be reused for
 * any header.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/**
 * Section header row of the annotation list.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView label;

    public HeaderViewHolder(View view) {
        super(view);
        label = view.findViewById(R.id.header_label);
    }

    public void bind(CharSequence text) {
        label.setText(text);
    }
}
