/*
 * Wraps one static SharedPreferences handle behind typed getters and setters, one string key per
 * setting. Every accessor goes through prefs(), which throws IllegalStateException until init has
 * stored the handle, so init must run before the first read or write. Getters return a fixed or
 * caller-supplied default when a key is absent. Setters go through small put helpers that apply
 * each change on its own. Lists and enum-like values are flattened to a comma separated string or
 * an int code, and rebuilt on read.
 */
package de.welralia.lookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import de.welralia.lookup.ui.activity.administration.AdministrationActivity;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings kept in the default SharedPreferences: UI state, locale, push registration, account
 * flags and filters. The application calls init once at start; every accessor reads or writes the
 * file directly, so values are shared by all screens.
 */
public final class Preferences {

    /**
     * These strings are the identifiers stored in the preferences file. Renaming one makes the
     * saved value unreachable, and reads then fall back to their defaults.
     */
    private static final String LOCALE = "locale";
    private static final String SORT_STATE = "sort_state";
    private static final String SELECTED_CATEGORY_IDS = "selected_category_ids";
    private static final String TEXT_ZOOM = "text_zoom";
    private static final String NEED_TO_DISPLAY_STATUS_BAR = "need_to_display_status_bar";
    private static final String NOTIFICATIONS_ENABLED = "notifications_enabled";
    private static final String REG_ID = "reg_id";
    private static final String FCM_SENDING_STATUS = "fcm_sending_status";
    private static final String NEWS_LAST_SYNC = "news_last_sync";
    private static final String LAST_LOGIN_NAME = "last_login_name";
    private static final String SOCIAL_NETWORK_USER_NAME = "social_network_user_name";
    private static final String RABRS_TOKEN = "rabrs_token";
    private static final String RABRS_ACCOUNT_ID = "rabrs_account_id";
    private static final String SYNC_ENABLED = "sync_enabled";
    private static final String PAK_READER_BIND_ASKED = "pak_reader_bind_asked";
    /**
     * The value is looked up by this stored string, not by the constant's name, so the two differ
     * on purpose.
     */
    private static final String READER_PAKS_ENABLED = "dev_features_pak_reader_binding";
    private static final String READER_PROVIDERS_ENABLED = "reader_providers_enabled";
    private static final String SHOW_READER_ACCOUNT_DIALOG = "show_reader_account_dialog";
    private static final String ANNOTATIONS_MODE = "annotations_mode";
    private static final String ANNOTATIONS_FILTER = "annotations_filter";
    private static final String ANNOTATIONS_EXPORT_EMAIL = "annotations_export_email";
    private static final String ANNOTATIONS_GROUP_SHARE_NAME = "annotations_group_share_name";
    private static final String ADMIN_TAB = "admin_tab";

    /**
     * Set only by init. Until then it stays null, which prefs() turns into an exception.
     */
    private static SharedPreferences preferences;

    private Preferences() {
    }

    /**
     * Must run before any accessor, normally from Application.onCreate.
     */
    public static void init(Context context) {
        // The application context is taken so that the handle kept in this static field holds no
        // activity alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static SharedPreferences prefs() {
        // Fails at once with a clear message instead of a NullPointerException inside an accessor.
        if (preferences == null) {
            throw new IllegalStateException("Preferences.init was not called");
        }
        return preferences;
    }

    private static void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. A getter
        // called right after already sees the new value, and the caller does not wait for disk.
        prefs().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    // An empty string means no language was chosen yet.
    public static String getLocale() {
        return prefs().getString(LOCALE, "");
    }

    public static void setLocale(String locale) {
        putString(LOCALE, locale);
    }

    /**
     * Packed library sort state, see SortOptions.
     */
    public static int getSortState() {
        // Returns 0 when no sort state was saved yet.
        return prefs().getInt(SORT_STATE, 0);
    }

    public static void setSortState(int state) {
        putInt(SORT_STATE, state);
    }

    /**
     * Returns a new mutable list on every call; stored as comma separated ids.
     */
    public static List<Long> getSelectedCategoryIds() {
        List<Long> ids = new ArrayList<>();
        // Example: stored "3,17" gives [3, 17]. An absent key reads as "" and gives an empty list.
        String stored = prefs().getString(SELECTED_CATEGORY_IDS, "");
        for (String part : TextUtils.split(stored, ",")) {
            // Skips empty pieces, such as the one between the commas of "3,,17".
            if (!part.isEmpty()) {
                // Long.valueOf throws NumberFormatException for a piece that is not a number, so a
                // malformed stored value makes this read fail.
                ids.add(Long.valueOf(part));
            }
        }
        return ids;
    }

    public static void setSelectedCategoryIds(List<Long> ids) {
        // A null list is saved as "". An empty list also joins to "", and both read back as an
        // empty list.
        putString(SELECTED_CATEGORY_IDS, ids == null ? "" : TextUtils.join(",", ids));
    }

    // Read-mode text zoom in percent; 100 is the WebView default.
    public static int getTextZoom() {
        return prefs().getInt(TEXT_ZOOM, 100);
    }

    public static void setTextZoom(int textZoom) {
        putInt(TEXT_ZOOM, textZoom);
    }

    public static boolean isNeedToDisplayStatusBar() {
        // Defaults to true, so the status bar is shown until it is switched off.
        return prefs().getBoolean(NEED_TO_DISPLAY_STATUS_BAR, true);
    }

    public static void setNeedToDisplayStatusBar(boolean display) {
        putBoolean(NEED_TO_DISPLAY_STATUS_BAR, display);
    }

    public static boolean isNotificationsEnabled() {
        // Defaults to true when nothing was stored.
        return prefs().getBoolean(NOTIFICATIONS_ENABLED, true);
    }

    // Push registration token; null when none was received yet.
    public static String getRegId() {
        return prefs().getString(REG_ID, null);
    }

    public static void setRegId(String regId) {
        // Passing null to putString removes the key, so getRegId returns null again afterwards.
        putString(REG_ID, regId);
    }

    // True once the current token was sent to the server.
    public static boolean isFcmSendingStatus() {
        // Defaults to false, so a token counts as not yet sent until setFcmSendingStatus(true).
        return prefs().getBoolean(FCM_SENDING_STATUS, false);
    }

    public static void setFcmSendingStatus(boolean sent) {
        putBoolean(FCM_SENDING_STATUS, sent);
    }

    // Time of the last news sync in milliseconds; 0 means never.
    public static long getNewsLastSync() {
        // Read as a long, so it must have been written with putLong. A value stored under this key
        // with another type would make the read throw.
        return prefs().getLong(NEWS_LAST_SYNC, 0);
    }

    public static void setNewsLastSync(long time) {
        // Written directly because the put helpers cover only strings, booleans and ints.
        prefs().edit().putLong(NEWS_LAST_SYNC, time).apply();
    }

    public static String getLastLoginName() {
        // Returns null when no login name was saved.
        return prefs().getString(LAST_LOGIN_NAME, null);
    }

    public static void setLastLoginName(String name) {
        putString(LAST_LOGIN_NAME, name);
    }

    public static String getSocialNetworkUserName() {
        return prefs().getString(SOCIAL_NETWORK_USER_NAME, null);
    }

    public static void setSocialNetworkUserName(String name) {
        putString(SOCIAL_NETWORK_USER_NAME, name);
    }

    // The account name shown for a social login is the stored social network user name.
    public static String getSocialAccountName() {
        return getSocialNetworkUserName();
    }

    public static void setRabrsToken(String token) {
        putString(RABRS_TOKEN, token);
    }

    public static void setRabrsAccountId(String accountId) {
        putString(RABRS_ACCOUNT_ID, accountId);
    }

    // Annotation sync with the reader account.
    public static boolean isSyncEnabled() {
        return prefs().getBoolean(SYNC_ENABLED, true);
    }

    public static boolean isPakReaderBindAsked() {
        // Defaults to false, so the binding question counts as not asked until
        // setPakReaderBindAsked(true) is called.
        return prefs().getBoolean(PAK_READER_BIND_ASKED, false);
    }

    public static void setPakReaderBindAsked(boolean asked) {
        putBoolean(PAK_READER_BIND_ASKED, asked);
    }

    // Same key as the developer setting that switches reader PAK binding on.
    public static boolean isReaderPaksEnabled() {
        return prefs().getBoolean(READER_PAKS_ENABLED, false);
    }

    public static boolean isReaderProvidersEnabled() {
        // Defaults to true when nothing was stored.
        return prefs().getBoolean(READER_PROVIDERS_ENABLED, true);
    }

    public static boolean isShowReaderAccountDialog() {
        // Defaults to true, so the dialog is offered until setShowReaderAccountDialog(false) is
        // called.
        return prefs().getBoolean(SHOW_READER_ACCOUNT_DIALOG, true);
    }

    public static void setShowReaderAccountDialog(boolean show) {
        putBoolean(SHOW_READER_ACCOUNT_DIALOG, show);
    }

    public static int getAnnotationsMode(int defaultMode) {
        // The caller supplies the fallback, which is returned only when no mode was stored.
        return prefs().getInt(ANNOTATIONS_MODE, defaultMode);
    }

    public static void setAnnotationsMode(int mode) {
        putInt(ANNOTATIONS_MODE, mode);
    }

    public static AnnotationsFragment.AnnotationFilter getAnnotationsFilter() {
        // The filter is stored as its int value. The default filter's value is the fallback, and
        // fromValue maps the stored int back to a filter.
        return AnnotationsFragment.AnnotationFilter.fromValue(
                prefs().getInt(ANNOTATIONS_FILTER, AnnotationsFragment.AnnotationFilter.getDefault().value));
    }

    public static void setAnnotationsFilter(AnnotationsFragment.AnnotationFilter filter) {
        // filter must not be null, because its value field is read directly.
        putInt(ANNOTATIONS_FILTER, filter.value);
    }

    public static String getAnnotationsExportEmail(String defaultEmail) {
        // Returns defaultEmail until an address has been saved.
        return prefs().getString(ANNOTATIONS_EXPORT_EMAIL, defaultEmail);
    }

    public static void setAnnotationsExportEmail(String email) {
        putString(ANNOTATIONS_EXPORT_EMAIL, email);
    }

    /**
     * The last share name chosen, or the given default (the account id) when none was stored.
     */
    public static String getAnnotationsGroupShareName(String defaultName) {
        return prefs().getString(ANNOTATIONS_GROUP_SHARE_NAME, defaultName);
    }

    public static void setAnnotationsGroupShareName(String name) {
        putString(ANNOTATIONS_GROUP_SHARE_NAME, name);
    }

    public static AdministrationActivity.Tab getAdminTab() {
        // Works like the annotations filter: the tab is kept as its int code, and the default
        // tab's code is used when none was saved.
        return AdministrationActivity.Tab.fromCode(
                prefs().getInt(ADMIN_TAB, AdministrationActivity.Tab.getDefault().code));
    }

    public static void setAdminTab(AdministrationActivity.Tab tab) {
        // tab must not be null, because its code field is read directly.
        putInt(ADMIN_TAB, tab.code);
    }
}
