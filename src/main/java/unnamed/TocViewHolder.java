/*
 * Holds one RecyclerView row and its caption TextView, looked up once when the holder is created
 * so setCaption can set the text directly.
 */
package unnamed;

import de.welralia.lookup.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TocViewHolder extends RecyclerView.ViewHolder {
    private TextView captionView;

    public TocViewHolder(View itemView) {
        super(itemView);
        captionView = itemView.findViewById(R.id.caption);
    }

    public void setCaption(CharSequence caption) {
        captionView.setText(caption);
    }
}
