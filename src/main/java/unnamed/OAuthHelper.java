package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * The OAuth popup: shows the authorization page of the OAuth server for one provider in a dialog
 * and waits until the page sends the reader to {@link #REDIRECT_URL} with an authorization code.
 * Closing the dialog cancels the login.
 */
public class OAuthHelper {

    /**
     * Where the authorization page sends the reader back to, with code and state or an error.
     */
    public static final String REDIRECT_URL = "lookup://oauth";

    private String apiKey;
    private String serverUrl;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Opens the authorization page of the provider; the callback gets the result once, on the
     * main thread.
     */
    public void prepare(Context context, String providerId, Callback callback) {
        // Random per prompt. The page must send it back unchanged, and a redirect with any other
        // state is failed.
        String state = UUID.randomUUID().toString();
        Uri authorizeUrl = Uri.parse(serverUrl).buildUpon()
                .appendPath("authorize")
                .appendQueryParameter("provider", providerId)
                .appendQueryParameter("key", apiKey)
                .appendQueryParameter("state", state)
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .build();

        Dialog dialog = new Dialog(context);
        // A one-element array so the client and the dismiss listener, which need effectively final
        // locals, can share one result.
        Result[] outcome = new Result[1];
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Other URLs load in the WebView as usual.
                if (!url.startsWith(REDIRECT_URL)) {
                    return false;
                }
                Uri answer = Uri.parse(url);
                String error = answer.getQueryParameter("error");
                // The error is checked before the state, so an error answer is reported even when
                // it carries no state.
                if (error != null) {
                    outcome[0] = Result.failed(error);
                } else if (!state.equals(answer.getQueryParameter("state"))) {
                    outcome[0] = Result.failed("state mismatch");
                } else {
                    // The code may be null if the answer has neither error nor code.
                    outcome[0] = new Result(null, answer.getQueryParameter("code"), state, false);
                }
                dialog.dismiss();
                // Consumed, so the WebView never tries to load the redirect scheme itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error of the page fails the login.
                outcome[0] = Result.failed(description);
                dialog.dismiss();
            }
        });
        dialog.setContentView(webView);
        // The callback is called only here, once per dismissal. A dialog closed by the reader
        // leaves outcome empty, which gives a cancelled result.
        dialog.setOnDismissListener(d -> {
            Result result = outcome[0] != null ? outcome[0] : new Result(null, null, null, true);
            // requestMe needs the server address, so every result handed out carries it.
            result.serverUrl = serverUrl;
            callback.onResult(result);
        });
        // Shown before loading, so the page loads inside the visible dialog.
        dialog.show();
        webView.loadUrl(authorizeUrl.toString());
    }

    /**
     * Receives the outcome of the popup.
     */
    public interface Callback {
        void onResult(Result result);
    }

    /**
     * Outcome of the popup: failed with a message, cancelled, or an authorization code with its
     * state.
     */
    public static class Result {
        public final String errorMessage;
        public final String authCode;
        public final String state;
        /**
         * A cancelled result has no error message and no code, so isFailed is false for it.
         */
        private final boolean cancelled;
        /**
         * Set only by the dismiss listener in prepare.
         */
        private String serverUrl;

        Result(String errorMessage, String authCode, String state, boolean cancelled) {
            this.errorMessage = errorMessage;
            this.authCode = authCode;
            this.state = state;
            this.cancelled = cancelled;
        }

        static Result failed(String errorMessage) {
            return new Result(errorMessage, null, null, false);
        }

        public boolean isFailed() {
            return errorMessage != null;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        /**
         * Loads the profile of the reader with the authorization code from the OAuth server's
         * /me; the callback is told on the main thread.
         */
        public void requestMe(MeRequestCallback callback) {
            // A new thread per call does the network read; both outcomes are posted back to the
            // main looper.
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    // A body that is not a JSON object gives a JSONException and ends in
                    // onMeError.
                    JSONObject json = new JSONObject(readMe());
                    main.post(() -> callback.onMeSuccess(json));
                } catch (IOException | JSONException e) {
                    main.post(() -> callback.onMeError(e.getMessage()));
                }
            }, "oauth-me").start();
        }

        private String readMe() throws IOException {
            Uri meUrl = Uri.parse(serverUrl).buildUpon()
                    .appendPath("me")
                    .appendQueryParameter("code", authCode)
                    .build();
            HttpURLConnection connection = (HttpURLConnection) new URL(meUrl.toString()).openConnection();
            try {
                // Any status other than 200 fails with the message "HTTP <code>", which onMeError
                // receives.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // The body is decoded as UTF-8 whatever the server declares.
                    return out.toString("UTF-8");
                }
            } finally {
                // Disconnected also when the status check or the read throws.
                connection.disconnect();
            }
        }
    }
}
