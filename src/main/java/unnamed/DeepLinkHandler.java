package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.ReaderActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Handle application open URLs.
 *
 */
public class DeepLinkHandler {
    private static final String TAG = "ku0";

    private Context context;

    public DeepLinkHandler(Context context) {
        this.context = context;
    }

    /**
     * Open document with given id and go to given page.
     *
     * @param documentId id of the document
     * @param page page
     */
    private void openVersionPage(long documentId, int page) {
        String msg = new StringBuilder().append("version ").append(documentId)
                .append(", ").append("page ").append(page).toString();
        VersionChooser.openDocument(
                context,
                ResultKeyFactory.of(documentId, page),
                this::openReader,
                true);
    }

    /**
     * Open Reader component directly.
     *
     * @param dv a Version to open
     */
    private  void openReader(Version dv, ResultKeyFactory result) {
        // The version is opened in the cache before its document is looked up.
        App.getSdkCache().addToDesk(dv.getVersionId());
        Document doc = App.getSdkCache().getDocument(dv.getDocumentId());
        // Only PDF documents are opened; other formats and a null format are only logged.
        if (doc.getFormat() != null) {
            switch (doc.getFormat()) {
                case PDF:
                    if (result.isValid() || !result.isNoPage()) {
                        ReaderActivity.start(dv.getVersionId(), result.getPage(), context);
                    } else {
                        ReaderActivity.start(dv.getVersionId(), context);
                    }
                    return;

                default:
                    Log.e(TAG, "unsupported format " + doc.getFormat());
            }
        } else {
            Log.e(TAG, "format is null");
        }
    }

    /**
     * Process open group-subscription-URL carrying an {@code agsu} query parameter.
     *
     * @param uri URL
     * @return always {@code false}
     */
    private boolean handleGroupSubscription(Uri uri) {
        // A RuntimeException is only logged. The method returns false on every path.
        try {
            // get values for parameter
            String uuid = uri.getQueryParameter("agsu");
            if (uuid != null && ! uuid.isEmpty()) {
                if (App.getSession().isLoggedIn()) {
                    // perform subscription
                    App.getGroupSubscriptionService().subscribe(Objects.requireNonNull(uuid));
                } else {
                    PurchaseDialogs.showNoConnectionAlert(context);
                }
            } else {
                Log.w(TAG, "not a group-subscription URL");
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "failed to get group subscription uuid.");
        }
        return false;
    }

    /**
     * Opens doc by given URL.
     * URL structure is {@code .../#doc/{docID}/{page}}
     *
     * @param uri URL
     */
    private void handleOpenVersionUrl(Uri uri) {
        String data = null;
        try {
            // The whole URI is decoded, so a percent-encoded '#' also matches "#doc/".
            data = URLDecoder.decode(uri.toString(), StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // not going to happen - value came from JDK
        }

        int index = data != null ? data.indexOf("#doc/") : -1;

        if (data != null && index >= 0) {
            long documentId = -1;
            int page = -1;
            try {
                // 5 is the length of "#doc/".
                String params = data.substring(index + 5);
                String msg = "params - " + params;
                int separatorIndex = params.indexOf("/");
                // This needs a non-empty id before the slash. With a leading slash, the whole
                // remainder goes to parseLong, which throws.
                if (separatorIndex > 0) {
                    documentId = Long.parseLong(params.substring(0, separatorIndex));
                    page = Integer.parseInt(params.substring(separatorIndex + 1));
                } else {
                    documentId = Long.parseLong(params);
                }
            } catch (RuntimeException ex) {
                Log.w(TAG, "parse error", ex);
            } finally {
                // This runs in finally, so it also runs after a parse error, and documentId or
                // page may still be -1.
                openVersionPage(documentId, page);
            }
        } else {
            Log.w(TAG, "not a open-version URL");
        }
    }

    /**
     * Process application open URL.
     *
     * @param intent intent including document open URL data
     */
    public void handleIntent(Intent intent) {
        Uri uri = intent.getData();

        if (uri != null) {
            String msg = "process URL " + uri;
            // Both handlers run for every URI; each one only logs when the URI is not its kind.
            handleOpenVersionUrl(uri);
            handleGroupSubscription(uri);
        } else {
            Log.w(TAG, "URL is null");
        }
    }
}
