package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/**
 * Row of the news list: title (coloured by its viewed state), date and short text. Rows can be
 * opened only while enabled, that is while the news can be loaded.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    public interface ViewHolderListener {
        void onItemClick(int position);
    }

    private final TextView titleView;
    private final TextView dateView;
    private final TextView contentView;

    public NewsViewHolder(View view, ViewHolderListener listener) {
        super(view);
        titleView = view.findViewById(R.id.news_item_title);
        dateView = view.findViewById(R.id.news_item_date);
        contentView = view.findViewById(R.id.news_item_content);
        // The position is read at click time, so it follows moves. It can be
        // RecyclerView.NO_POSITION while the row is being removed.
        view.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
    }

    public void bind(String title, String date, String shortContent, int titleColor, boolean enabled) {
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        dateView.setText(date);
        contentView.setText(shortContent);
        // A disabled view does not fire its click listener, so a disabled row cannot be opened;
        // the half alpha shows that.
        itemView.setEnabled(enabled);
        itemView.setAlpha(enabled ? 1f : 0.5f);
    }
}
