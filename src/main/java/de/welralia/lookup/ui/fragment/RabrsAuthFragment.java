/*
 * Hosts a WebView that loads the link passed in as an argument and watches for navigation to a URL
 * with the lookup scheme. Cookies are cleared before the page loads, so the web session starts
 * without stored cookies. When such a URL is caught, its user, ifv and token query parameters go
 * to the AuthCallback taken from the parent fragment, and the WebView does not load that URL.
 */
package de.welralia.lookup.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFragment;

public class RabrsAuthFragment extends BaseFragment {

    public interface AuthCallback {
        void onAuthResult(String user, String ifv, String token);
    }

    private static final String ARGS_LINK = "ARGS_LINK";

    private String link;

    /**
     * Assigned in onCreate() from getParentFragment() and set back to null in onDestroy().
     */
    private AuthCallback callback;


    static RabrsAuthFragment newInstance(String link) {
        RabrsAuthFragment fragment = new RabrsAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rabrs_auth, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // removeAllCookies with a null callback runs asynchronously; flush() then writes the
        // cookie store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        WebView webView = view.findViewById(R.id.webMatrix);
        webView.setWebViewClient(webClient);
        // link is already set, because onCreate() reads it before the view is created.
        webView.loadUrl(link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        link = requireArguments().getString(ARGS_LINK);

        // The host activity must implement AuthCallback, otherwise this cast throws; onDestroy() clears
        // it again.
        callback = (AuthCallback) getParentFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    private WebViewClient webClient = new WebViewClient () {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @SuppressWarnings("all")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        // intercepts the "lookup" scheme redirect carrying the auth result
        private boolean handleUri(Uri url) {
            final String scheme = url.getScheme();

            if ("lookup".equals(scheme)) {
                final String user = url.getQueryParameter("user");
                final String ifv = url.getQueryParameter("ifv");
                final String token = url.getQueryParameter("token");
                // callback is null after onDestroy(), so a redirect arriving after detach throws here.
                callback.onAuthResult(user, ifv, token);
                return true;
            }
            // Any other scheme, http and https included, returns false, so the WebView loads the
            // URL itself.
            return false;
        }

    };

}
