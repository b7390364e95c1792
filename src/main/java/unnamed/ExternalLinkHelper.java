package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Links in a document that the app handles itself rather than a browser: links to a page of
 * another document ({@code ...#doc/{versionId}/{page}}) and annotation group subscription links
 * ({@code ...?agsu={shareUuid}}). They are handed to the app's own link handling.
 */
public final class ExternalLinkHelper {

    private static final String DOCUMENT_MARK = "#doc/";
    private static final String GROUP_SUBSCRIPTION_PARAMETER = "agsu";

    private ExternalLinkHelper() {
    }

    public static boolean isInAppLink(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        // Checked on the decoded URL so an encoded mark such as %23doc/ also counts.
        if (Uri.decode(url).contains(DOCUMENT_MARK)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto: are ruled out first, as getQueryParameter throws on them; an
        // empty agsu value still counts.
        return uri.isHierarchical() && uri.getQueryParameter(GROUP_SUBSCRIPTION_PARAMETER) != null;
    }

    public static void openInApp(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The link goes through the same deep link handling as links that open the app.
        new DeepLinkHandler(activity).handleIntent(intent);
    }
}
