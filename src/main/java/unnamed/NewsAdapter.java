/*
 * Shows a list of News items in a RecyclerView. Each row is inflated from the news layout into a
 * NewsViewHolder, which reports clicks back to this adapter. The adapter then forwards the item at
 * that position to the NewsClickListener. setNews swaps the list and the mode flag together and
 * redraws every row.
 */
package unnamed;

import de.welralia.lookup.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.News;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NewsViewHolder.ViewHolderListener {
    /**
     * One shared formatter renders every row's date in the device's default locale.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private Context context;
    private boolean isSetNewsMode;
    private NewsClickListener listener;
    private List<News> news;

    public interface NewsClickListener {
        void onNewsClick(News news);
    }

    public NewsAdapter(Context context, List<News> list, boolean setNewsMode, NewsClickListener newsClickListener) {
        this.context = context;
        this.listener = newsClickListener;
        setNews(list, setNewsMode);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return this.news == null ? 0 : this.news.size();
    }

    /**
     * Linear search over the current list; returns the first match by id, or null if there is
     * none.
     */
    public News getNewsById(long id) {
        for (News news : this.news) {
            if (news.getId() == id) {
                return news;
            }
        }
        return null;
    }

    public void setNews(List<News> list, boolean setNewsMode) {
        this.news = list;
        this.isSetNewsMode = setNewsMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_news, viewGroup, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        News news = this.news.get(i);
        // Viewed items get the news_viewed color and unviewed ones the edit-text color; the mode
        // flag is passed to every row as it is.
        int viewedColor = ContextCompat.getColor(this.context, R.color.news_viewed);
        int unviewedColor = ContextCompat.getColor(this.context, R.color.edit_text_color);
        NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
        newsViewHolder.bind(news.getTitle(), dateFormat.format(news.getDate()), news.getShortContent(), news.isViewed() ? viewedColor : unviewedColor, this.isSetNewsMode);
    }

    @Override
    public void onItemClick(int i) {
        // The position comes from the view holder and must index the current list.
        this.listener.onNewsClick(this.news.get(i));
    }
}
