/*
 * Shows one of two HTML pages in a WebView under a custom action bar that holds a title and a
 * close button. Callers use start, which stores the content type in the intent. onCreate reads the
 * type back, sets the title in the action bar's custom view (the layout that setupActionBar
 * installs) and picks the URL to load. The close button's listener simply finishes the activity.
 */
package de.welralia.lookup.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

public class LocalHtmlActivity extends BaseActivity {

    /**
     * These are the two values start should be given. Any other value makes onCreate return before
     * loading, which leaves the page blank.
     */
    public static final int CONTENT_TYPE_EULA = 0;
    public static final int CONTENT_TYPE_ABOUT = 1;

    private static final String EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE";
    /**
     * Held in a field so that setupActionBar can attach this one listener instance to the close
     * button.
     */
    private View.OnClickListener closeListener = view -> finish();

    public static void start(Context context, int type) {

        Intent intent = new Intent(context, LocalHtmlActivity.class);
        intent.putExtra(EXTRA_CONTENT_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_local);

        Intent intent = getIntent();
        // -1 is the fallback when the extra is missing. It matches no case, so it falls through to
        // the default branch.
        int contentType = intent.getIntExtra(EXTRA_CONTENT_TYPE, -1);
        TextView title = (TextView) getActionBarOrThrow().getCustomView().findViewById(R.id.title_view);
        WebView contentView = (WebView) findViewById(R.id.webview);
        // Makes the WebView decode pages that declare no charset as UTF-8.
        contentView.getSettings().setDefaultTextEncodingName("UTF-8");

        String url;
        switch (contentType) {
            case CONTENT_TYPE_EULA:
                title.setText(R.string.license_terms);
                url = getString(R.string.eula_url);
                break;
            case CONTENT_TYPE_ABOUT:
                title.setText(R.string.about_the_app);
                // The About page is bundled in the app's assets, while the EULA address comes from
                // a string resource.
                url = "file:///android_asset/about.html";
                break;
            // For an unknown type the title stays unset and nothing is loaded.
            default:
                return;
        }

        contentView.loadUrl(url);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ActionBar actionBar = getActionBarOrThrow();
        actionBar.setCustomView(R.layout.view_actionbar_html);
        actionBar.getCustomView().findViewById(R.id.close_button).setOnClickListener(closeListener);
    }
}
