/*
 * Robolectric tests of the user settings dialog opened from the library's action bar, of the about
 * and rating pages it starts, and of the developer settings activity. Before each test a server is
 * started and a library is set up with a MAIN intent. Language and status-bar choices take effect
 * when the dialog is dismissed: the library then starts itself again in a new task, and the tests
 * build that restart from the captured intent to check its locale, texts, window flags and
 * restored settings.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import de.welralia.lookup.ui.activity.DeveloperSettingsActivity;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.LocalHtmlActivity;
import de.welralia.lookup.ui.fragment.UserSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.ContentServer;

import unnamed.FeatureFlag2;

/** J25: the settings dialog, the about page and the developer settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ContentServer server;
    /**
     * Built after the server is started, so the library's first requests can reach it.
     */
    private ActivityController<LibraryActivity> library;

    @Before
    public void startLibrary() throws Exception {
        server = AppTestSupport.startServer();
        library = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void settingsOpenTheAboutPageAndTheRatingAndChangeTheLanguage() throws Exception {
        // openSettings clicks the action-bar item and returns the dialog fragment it shows.
        UserSettingsFragment settings = openSettings(library.get());
        View view = settings.getView();

        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity hands them out in the order started.
        view.findViewById(R.id.fs_menu_help).performClick();
        Intent about = Shadows.shadowOf(library.get()).getNextStartedActivity();
        assertEquals(LocalHtmlActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the captured intent; its WebView's last loaded URL shows
        // the bundled about.html asset.
        LocalHtmlActivity page = Robolectric.buildActivity(LocalHtmlActivity.class, about).setup().get();
        assertEquals("file:///android_asset/about.html",
                Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // Rating opens a VIEW intent on the store's details page for the app's own package.
        view.findViewById(R.id.fs_menu_rate).performClick();
        Intent rate = Shadows.shadowOf(library.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=de.welralia.lookup"), rate.getData());

        ((Switch) view.findViewById(R.id.fs_view_alert_switch)).setChecked(false);
        ((Spinner) view.findViewById(R.id.fs_language_spinner)).setSelection(2);
        // Dismissing applies the choices; idling the main looper runs the work it posted, so the
        // preferences and the restart intent exist before the checks.
        settings.dismiss();
        ShadowLooper.idleMainLooper();
        // Spinner position 2 gives the locale "de"; in the next test position 3 gives "fr".
        assertEquals("de", Preferences.getLocale());
        // The switch turned off means the status bar is not to be shown.
        assertFalse(Preferences.isNeedToDisplayStatusBar());
        Intent restart = Shadows.shadowOf(library.get()).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the restart replaces the old task
        // instead of stacking on it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // The restarted library reads its texts from values-de.
        LibraryActivity restarted = Robolectric.buildActivity(LibraryActivity.class, restart).setup().get();
        // The restarted library's configuration carries the saved locale.
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView title = restarted.findViewById(R.id.title_view);
        // The category title is set once the categories are synced.
        AppTestSupport.waitFor(() -> title.getText().length() > 0, 30000);
        assertEquals("Alle Kategorien", title.getText().toString());
        assertEquals("Sortieren", ((TextView) restarted.findViewById(R.id.library_sort)).getText().toString());
    }

    @Test
    public void theChosenLanguageAndStatusBarAreKeptAfterTheRestart() throws Exception {
        UserSettingsFragment settings = openSettings(library.get());
        ((Switch) settings.getView().findViewById(R.id.fs_view_alert_switch)).setChecked(false);
        ((Spinner) settings.getView().findViewById(R.id.fs_language_spinner)).setSelection(3);
        settings.dismiss();
        ShadowLooper.idleMainLooper();
        Intent restart = Shadows.shadowOf(library.get()).getNextStartedActivity();

        LibraryActivity restarted = Robolectric.buildActivity(LibraryActivity.class, restart).setup().get();
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // With the status bar off, the restarted window has FLAG_FULLSCREEN set.
        assertTrue((restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Reopening the dialog reads the saved preferences back into the spinner and the switch.
        UserSettingsFragment again = openSettings(restarted);
        assertEquals(3, ((Spinner) again.getView().findViewById(R.id.fs_language_spinner)).getSelectedItemPosition());
        assertFalse(((Switch) again.getView().findViewById(R.id.fs_view_alert_switch)).isChecked());
    }

    @Test
    public void developerSettingsSetTheInstallationIdAndTheFeatures() throws Exception {
        // The developer entry is found in the action bar's custom view by a raw resource id; it is
        // hidden, yet performClick still runs its listener and starts the activity.
        View developer = library.get().getActionBar().getCustomView().findViewById(2131296344);
        assertEquals(View.GONE, developer.getVisibility());
        developer.performClick();
        Intent open = Shadows.shadowOf(library.get()).getNextStartedActivity();
        assertEquals(DeveloperSettingsActivity.class.getName(), open.getComponent().getClassName());
        // Set after the start intent is captured but before the activity is built, so the null
        // read below shows that opening developer settings clears it.
        Preferences.setRegId("sent-token");

        DeveloperSettingsActivity activity = Robolectric.buildActivity(DeveloperSettingsActivity.class, open).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(null, Preferences.getRegId());
        // The default-server preference shows the server the app currently uses as its summary.
        assertEquals(App.getServer(), fragment.findPreference("dev_server_use_default").getSummary());

        // Opening the ifv entry and then clicking its use-default checkbox makes the app set a new
        // ifv, which the summary shows.
        fragment.findPreference("dev_ifv").performClick(fragment.getPreferenceScreen());
        ((CheckBoxPreference) fragment.findPreference("dev_ifv_use_default")).performClick(fragment.getPreferenceScreen());
        String ifv = App.getIfv();
        // The ifv must be two-digit lowercase hex groups joined by colons, at least two of them:
        // "0a:ff" matches, "0a" or "0A:FF" does not.
        assertTrue(ifv, ifv.matches("([0-9a-f]{2}:)+[0-9a-f]{2}"));
        assertEquals(ifv, fragment.findPreference("dev_ifv_use_default").getSummary());

        ((CheckBoxPreference) fragment.findPreference("dev_features_pak_reader_binding")).performClick(fragment.getPreferenceScreen());
        // Clicking the feature checkbox enables the READER_PAKS flag in the feature manager.
        assertTrue(App.getFeatureManager().isEnabled(FeatureFlag2.READER_PAKS));
    }

    /**
     * The dialog fragment is looked up by tag right after the click, so it must be added by the
     * time the click returns.
     */
    private static UserSettingsFragment openSettings(LibraryActivity activity) {
        activity.getActionBar().getCustomView().findViewById(2131296345).performClick();
        return (UserSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
    }
}
