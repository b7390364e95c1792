package de.welralia.lookup.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.News;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFixedSizedDialogFragment;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.NewsAdapter;
import unnamed.NewsRepository;

/**
 * Shows a list of all custom document news.
 * If an optional news id is set, the selected news are going to be displayed.
 * The selected news id will be stored and restored on rotation.
 */
public class NewsFragment extends BaseFixedSizedDialogFragment implements View.OnClickListener, NewsAdapter.NewsClickListener, NewsRepository.NewsCallback
{
    public static final String TAG = NewsFragment.class.getSimpleName();

    private static final String ARG_NEWS_ID = "ARG_NEWS_ID";
    private static final String STATE_NEWS_ID = "STATE_NEWS_ID";

    /**
     * -1 means no news is selected and the list is shown.
     */
    private long newsId = -1;
    private View backButton;
    private TextView titleView;
    private RecyclerView newsList;
    private View emptyView;
    private WebView webView;
    private NewsAdapter adapter;
    private DismissListener listener;

    /**
     * @return true, if news content can be opened.
     */
    private boolean isOnline()
    {
        return App.isNetworkAvailable();
    }

    /**
     * @return news to list.
     */
    private List<News> getNewsList()
    {
        return App.getDownloadManager().getNewsSource().getNews();
    }

    /**
     * @return true, if a valid news id is set.
     */
    private boolean hasSelectedNews()
    {
        return newsId != -1;
    }

    /**
     * Shows a hint why a news can't be opened.
     */
    private void showNoNetworkMessage()
    {
        showDialog(R.string.info_title, R.string.news_offline_message);
    }

    /**
     * @param bundle news id will be added here.
     * @param newsId news that must be viewed after launching the activity.
     * @return bundle with news id.
     */
    public static Bundle putNewsId(Bundle bundle, long newsId)
    {
        bundle.putLong(ARG_NEWS_ID, newsId);

        return bundle;
    }

    /**
     * @param args     optional news id in map.
     * @param listener callback when a news was marked as viewed.
     * @return new instance.
     */
    public static NewsFragment newInstance(@Nullable Bundle args, DismissListener listener)
    {
        final NewsFragment fragment = new NewsFragment();

        if (args != null)
        {
            fragment.newsId = args.getLong(ARG_NEWS_ID, -1);
        }

        fragment.setListener(listener);

        return fragment;
    }

    /**
     * @param newsId news to display. -1 shows the news list.
     */
    @SuppressLint("RtlHardcoded")
    private void showNews(long newsId)
    {
        // Offline, any selection falls back to the list because the content cannot be opened.
        if (!isOnline()) newsId = -1;

        final News content = adapter.getNewsById(newsId);

        boolean readerOnline = false;
        String url = null;

        if (newsId != -1 && content != null)
        {
            url = "file:///" + content.getDataDir().getAbsolutePath() + "/index.html";
            File file = null;
            try
            {
                file = new File(new URI(url));
            }
            catch (URISyntaxException e)
            {
                e.printStackTrace();
            }

            // A missing or unparseable file shows an error and leaves the list visible.
            if (file != null && file.exists())
                readerOnline = true;
            else
                showError(R.string.news_error_message);
        }

        // Set title.
        if (readerOnline)
        {
            // A news is marked as viewed only the first time it is opened; the listener is
            // notified then, not on dismissal.
            if (!content.isViewed())
            {
                App.getSdkSync().openNews(getActivity(), content);
                adapter.notifyDataSetChanged();
                if (listener != null) listener.onDismissed();
            }

            titleView.setText(content.getTitle());
            final float scale = getResources().getDisplayMetrics().density;
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // Example: at density 2.0 the left margin is 72 pixels, leaving room for the back
            // button.
            params.leftMargin = (int) (36 * scale);
            titleView.setLayoutParams(params);
        }
        else
        {
            titleView.setText(R.string.news_title);
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            params.leftMargin = 0;
            titleView.setLayoutParams(params);
        }

        // On tablets the back button is hidden in list mode, so the dialog is closed another way.
        backButton.setVisibility(readerOnline || !DeviceUtils.isTablet(requireContext()) ? View.VISIBLE : View.GONE);
        newsList.setVisibility(readerOnline ? View.GONE : View.VISIBLE);
        // The empty hint appears only in list mode with no news.
        emptyView.setVisibility(!readerOnline && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        webView.setVisibility(readerOnline ? View.VISIBLE : View.GONE);

        if (readerOnline)
            webView.loadUrl(url);

        // Stored last, so a news that fell back to the list because the device is offline is saved
        // as -1.
        this.newsId = newsId;
    }

    /**
     * @param listener        callback to notify library when dialog is closed
     * @param fragmentManager host of fragment instance
     * @return true if an instance of the fragment is available.
     */
    public static boolean restoreListener(DismissListener listener, FragmentManager fragmentManager)
    {
        final Fragment fragment = fragmentManager.findFragmentByTag(TAG);

        if (fragment instanceof NewsFragment)
        {
            ((NewsFragment) fragment).setListener(listener);

            return true;
        }
        else
            return false;
    }

    /**
     * @param titleId   title of the dialog.
     * @param messageId message of the dialog.
     */
    private void showDialog(@StringRes int titleId, @StringRes int messageId)
    {
        final DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitleRes(titleId);
        builder.setMessageRes(messageId);
        builder.setNegativeButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.getDialog().show();
    }

    /**
     * @param messageId message shown in an error dialog.
     */
    private void showError(@StringRes int messageId)
    {
        showDialog(R.string.error_title, messageId);
    }

    /**
     * @param bundle map with an optional news id.
     */
    public static boolean hasNewsId(@Nullable Bundle bundle)
    {
        // Only a set id that is not -1 counts, and only when news are available at all.
        return bundle != null && bundle.containsKey(ARG_NEWS_ID) && bundle.getLong(ARG_NEWS_ID) != -1 && App.getDownloadManager().hasNews();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.news_back);
        backButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.news_title);
        emptyView = view.findViewById(R.id.news_empty);
        newsList = view.findViewById(R.id.news_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(layoutManager);
        final DividerItemDecoration divider = new DividerItemDecoration(view.getContext(), layoutManager.getOrientation());
        newsList.addItemDecoration(divider);
        adapter = new NewsAdapter(getContext(), getNewsList(), isOnline(), this);
        newsList.setAdapter(adapter);
        webView = view.findViewById(R.id.news_web);

        if (savedInstanceState != null)
        {
            // The saved id replaces one given through newInstance, so rotation keeps the current
            // screen.
            newsId = savedInstanceState.getLong(STATE_NEWS_ID);
        }

        showNews(newsId);
    }

    @Override
    public void onNewsClick(News news)
    {
        if (isOnline())
            showNews(news.getId());
        else
            showNoNetworkMessage();
    }

    /**
     * @param listener callback when a news was marked as viewed.
     */
    public void setListener(DismissListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onNewsLoaded(List<News> newsList, boolean cancelled)
    {
        // The callback may come from a background thread, so views are touched only on the UI
        // thread.
        requireActivity().runOnUiThread(() ->
        {
            adapter.setNews(getNewsList(), true);
            emptyView.setVisibility(!hasSelectedNews() && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });

        // Always returns false.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_NEWS_ID, newsId);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregistered on pause to stop updates on an inactive fragment; re-registered and
        // refreshed on resume.
        App.getDownloadManager().removeCallback(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        App.getDownloadManager().addCallback(this);
        adapter.setNews(getNewsList(), true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.news_back:

                // While a news is open, back returns to the list instead of closing the dialog.
                if (hasSelectedNews())
                    showNews(-1);
                else
                    dismiss();

                break;
        }
    }

    /**
     * DismissListener instances can be notified, when a news was marked as viewed.
     */
    public interface DismissListener
    {

        /**
         * Callback when a news was marked as viewed.
         */
        void onDismissed();
    }
}
