/*
 * Renders one page of a document version as HTML in a WebView, with back, zoom-in and zoom-out
 * buttons in a custom action bar. onCreate either reloads HTML saved in the instance state or
 * starts a PageLoadTask, which fetches the page data and parses its words off the main thread. The
 * result reaches renderPage through pageCallback; renderPage builds HTML from the words and keeps
 * it in the html field so it can be saved. Text zoom moves in steps of 25 between 75 and 500
 * percent, starts from the stored preference and is written back in onDestroy.
 */
package de.welralia.lookup.ui.activity;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.util.Date;
import java.util.List;

import unnamed.ReadModePageFactory;

public class ReadModeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = ReadModeActivity.class.getSimpleName();

    /**
     * Declared static, so the task reaches the activity only through its callback.
     */
    private static class PageLoadTask extends AsyncTask<Number, Void, PageData> {

        private ResultCallback<PageData> callback;

        PageLoadTask(ResultCallback<PageData> callback) {
            this.callback = callback;
        }

        @Override
        protected PageData doInBackground(Number... number) {

            long start = new Date().getTime();
            // The arguments arrive as Number so one varargs call can carry a long and an int.
            // Index 0 is the version id and index 1 is the page number.
            long versionId = number[0].longValue();
            int pageNumber = number[1].intValue();
            PageData pageData = App.getSdkCache().getPageData(versionId, pageNumber);
            // Word parsing runs here on the background thread rather than on the main thread,
            // where the result is delivered.
            pageData.parseWordsData();
            long stop = new Date().getTime();
            String message = "Page data loaded in " + (stop - start) + " ms";
            return pageData;
        }

        @Override
        protected void onCancelled(PageData pageData) {

            super.onCancelled(pageData);
            // Cleared so that a cancelled task no longer refers to the activity through
            // pageCallback.
            callback = null;
        }

        @Override
        protected void onPostExecute(PageData pageData) {

            if (callback != null) {
                callback.onResult(pageData);
            }
        }
    }

    private interface ResultCallback<Result> {

        void onResult(Result result);
    }

    /**
     * The generated HTML is saved under this key so that a recreated activity can show it without
     * loading the page again.
     */
    private static final String STATE_HTML = "STATE_HTML";
    private ResultCallback<PageData> pageCallback = new ResultCallback<PageData>() {

        @Override
        public void onResult(PageData pageData) {

            renderPage(pageData);
        }
    };
    private ReadModeActivity.PageLoadTask loadTask;
    private View backButton;
    private View zoomOutButton;
    private View zoomInButton;
    private WebView webView;
    private String html;

    /**
     * One step is 25 points. For example, 90 becomes 65, which is then clamped up to 75.
     */
    private void decreaseTextZoom() {

        int textZoom = getTextZoom2();
        textZoom -= 25;

        if (textZoom < 75) {
            textZoom = 75;
        }

        setTextZoom2(textZoom);
    }

    private void bindViews() {

        webView = (WebView) findViewById(R.id.web_view);
        View actionBarView = getActionBarOrThrow().getCustomView();
        backButton = actionBarView.findViewById(R.id.back_button);
        zoomOutButton = actionBarView.findViewById(R.id.zoom_out_button);
        zoomInButton = actionBarView.findViewById(R.id.zoom_in_button);
    }

    private int getTextZoom2() {

        return webView.getSettings().getTextZoom();
    }

    /**
     * For example, 480 + 25 = 505, which is clamped to 500. From 100, four presses reach 200.
     */
    private void increaseTextZoom() {

        int textZoom = getTextZoom2();
        textZoom += 25;

        if (textZoom > 500) {
            textZoom = 500;
        }

        setTextZoom2(textZoom);
    }

    private void setupViews() {

        webView.setOnLongClickListener(this);
        webView.setHapticFeedbackEnabled(false);
        // Restores the zoom that onDestroy saved the last time this screen closed.
        setTextZoom2(Preferences.getTextZoom());
        backButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
    }

    private void loadHtml(String html) {

        // The charset is given as the encoding argument so non-ASCII text is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void renderPage(PageData pageData) {

        long start = new Date().getTime();

        List<Word> words = pageData.getWords();
        ReadModePageFactory readModePageFactory = new ReadModePageFactory(words);
        // Stored in the field so that onSaveInstanceState can keep it across recreation.
        html = readModePageFactory.createHtml();
        loadHtml(html);

        long stop = new Date().getTime();
        String message = "Web view was initialized in " + (stop - start) + " ms";
    }

    private void setTextZoom2(int textZoom) {

        webView.getSettings().setTextZoom(textZoom);
        String message = "Set text zoom to " + textZoom + "%";
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.zoom_in_button:
                increaseTextZoom();
                break;
            case R.id.zoom_out_button:
                decreaseTextZoom();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_mode);

        bindViews();
        setupViews();

        // Saved HTML takes priority over the intent extras, so recreating the activity (on
        // rotation, for example) does not load the page a second time.
        if (savedInstanceState != null) {
            html = savedInstanceState.getString(STATE_HTML);

            if (html != null) {
                loadHtml(html);
                return;
            }
        }

        Bundle extras = getIntent().getExtras();
        // Both keys are expected in the extras; a missing key reads as 0.
        long versionId = extras.getLong("EXTRA_VERSION_ID");
        int pageNumber = extras.getInt("EXTRA_PAGE_NUMBER");
        loadTask = new ReadModeActivity.PageLoadTask(pageCallback);
        // Autoboxing turns the long and the int into Number values for doInBackground.
        loadTask.execute(versionId, pageNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels with interruption; onCancelled then drops the callback, so renderPage is not
        // reached after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Saves the current zoom so the next read-mode screen starts at the same level.
        Preferences.setTextZoom(getTextZoom2());
    }

    /**
     * Consumes every long click on the web view, and haptic feedback is turned off in setupViews,
     * so a long press does nothing visible.
     */
    @Override
    public boolean onLongClick(View v) {

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores null if no page was rendered yet; onCreate then falls back to loading from the
        // extras.
        outState.putString(STATE_HTML, html);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ActionBar actionBar = getActionBarOrThrow();
        actionBar.setCustomView(R.layout.view_actionbar_read_mode);
    }
}
