package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import de.welralia.lookup.App;

/**
 * Intent, content and reading-position helpers of the annotation panel.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * True when some activity on the device handles the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        // Without a matching activity, starting the intent would throw ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The name the content provider gives the document, or the last path segment of the uri when
     * it has none.
     */
    public static String getDisplayName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // The query may give a null cursor; try-with-resources skips closing a null resource.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        // For non-content uris, or when the provider has no name, the last path segment is used;
        // it may be null.
        return uri.getLastPathSegment();
    }

    /**
     * True when the zero-based page is the page last shown of the version (stored one-based).
     */
    public static boolean isSamePage(long versionId, int page) {
        // Zero-based page 4 matches a stored last page of 5.
        return App.getSdkCache().getLastSeenPage(versionId) == page + 1;
    }
}
