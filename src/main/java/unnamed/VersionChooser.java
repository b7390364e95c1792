/*
 * Decides whether a document version can be opened and, if not, explains why in a dialog.
 * openDocument looks up the version in the cache, then applies owner and trial-reading rules
 * before handing the version to the callback. Each failing case shows one dialog and returns. The
 * class also checks for a support email address taken from string resources and opens it.
 */
package unnamed;

import de.welralia.lookup.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.AccountsActivity;

public class VersionChooser {
    /**
     * Log tag used for each dialog warning below.
     */
    public static final String TAG;

    public interface VersionCallback {
        void onVersionResolved(Version version, ResultKeyFactory resultKeyFactory);
    }

    static {
        TAG = "vp0";
    }

    public static void openDocument(Context context, ResultKeyFactory resultKeyFactory, VersionCallback versionCallback, boolean openAccounts) {
        String destination = "destination " + resultKeyFactory;
        // An invalid key is treated like a version missing from the cache.
        Version version = resultKeyFactory.isValid() ? App.getSdkCache().getVersion(resultKeyFactory.getVersionId()) : null;
        if (version == null) {
            showDocumentNotFoundDialog(context);
            return;
        }
        if (version.isOwner()) {
            // An owned version that is still downloading shows the download dialog again if its
            // download entry is NOT_RUNNING, offering to resume, and otherwise shows a please-wait
            // dialog.
            if (version.isDownloading()) {
                if (App.getCacheStore().getDownload(Long.valueOf(version.getVersionId())).getState() == EventData.State.NOT_RUNNING) {
                    showNotDownloadedDialog(context, version.getVersionId(), true);
                } else {
                    showDownloadingDialog(context);
                }
                return;
            }
            // An owned version that is neither downloading nor downloaded offers a fresh download.
            if (!version.isDownloaded()) {
                showNotDownloadedDialog(context, version.getVersionId(), false);
                return;
            }
        } else if (!(version.isTrialReading() && version.isDownloaded() && (resultKeyFactory.isNoPage() || App.getSdkCache().getTrialPageIndex(resultKeyFactory.getVersionId(), resultKeyFactory.getPage() - 1) >= 0))) {
            showNoReadRightsDialog(context, openAccounts);
            return;
        }
        // A null callback still runs all checks and dialogs but does nothing on success.
        if (versionCallback != null) {
            versionCallback.onVersionResolved(version, resultKeyFactory);
        }
    }

    private static void showNotDownloadedDialog(Context context, long version, boolean delete) {
        Log.w(TAG, "not downloaded");
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setMessageRes(R.string.download_error_message);
        dialog.setPositiveButtonWithBackground(R.string.label_download, R.drawable.ic_cloud_download_white_24dp, R.drawable.bg_label, view -> {
            // The version is looked up again at click time, so a version removed while the dialog
            // was open shows not-found instead of starting a download.
            if (App.getSdkCache().getVersion(version) == null) {
                showDocumentNotFoundDialog(context);
                return;
            }
            SdkCache sdkCache = App.getSdkCache();
            if (delete) {
                sdkCache.resumeDownload(version);
            } else {
                sdkCache.startDownload(version);
            }
        });
        dialog.setPositiveButton(R.string.title_close, R.drawable.ic_clear_white_24dp, null);
        dialog.getDialog().show();
    }

    private static void showNoReadRightsDialog(final Context context, boolean isOwner) {
        Log.w(TAG, "no read rights");
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setMessageRes(R.string.no_read_rights_error_message);
        dialog.setNeutralButton(R.string.title_ok, R.drawable.ic_done_white_24dp, null);
        // Only when the flag is true does dismissing the dialog, in any way, open
        // AccountsActivity.
        if (isOwner) {
            dialog.setOnDismissListener(dialogInterface -> context.startActivity(new Intent(context, AccountsActivity.class)));
        }
        dialog.getDialog().show();
    }

    private static void showDocumentNotFoundDialog(Context context) {
        Log.w(TAG, "document not found");
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setMessageRes(R.string.version_not_found_error_message);
        dialog.setNeutralButton(R.string.title_ok, R.drawable.ic_done_white_24dp, null);
        dialog.getDialog().show();
    }

    private static void showDownloadingDialog(Context context) {
        Log.w(TAG, "downloading");
        DialogBuilder dialog = new DialogBuilder(context);
        dialog.setMessageRes(R.string.download_now_message);
        dialog.setNeutralButton(R.string.title_ok, R.drawable.ic_done_white_24dp, null);
        dialog.getDialog().show();
    }

    public static boolean hasSupportEmail(Context context) {
        // An empty support email resource means there is no support email.
        return !TextUtils.isEmpty(context.getString(R.string.email_support_email));
    }

    public static void sendSupportEmail(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(new StringBuilder(context.getString(R.string.email_support_email) + context.getString(R.string.email_subject)).toString()));
        // The intent starts only if something can handle it, so devices without a handler do
        // nothing.
        if (AppUtils.canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }
}
