/*
 * Robolectric tests that drive the accounts screen against a local content server, which is
 * started before each test and stopped after it. These tests cover registration and login,
 * password change, logout, licence codes over their device limit, device removal, login providers
 * and the privacy tab. Each test opens the screen on one tab, types into fields, clicks, and then
 * polls until a dialog, panel or server record shows the expected result. The package-level static
 * helpers are also imported by AccountRulesTest, so changing their behaviour affects both classes.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.welralia.lookup.ui.activity.AccountsActivity;
import de.welralia.lookup.ui.activity.GadgetsActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

import unnamed.ReaderPluginSetup;

/** The account jobs from the accounts screen: the reader account, licence codes (PAKs), devices, privacy. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test keeps the accounts, mails and devices of one test from leaking
        // into the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    static AccountsActivity openAccounts(int tab) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        // The tab argument is the id of the tab control to click, which switches the screen to
        // that page before the caller types anything.
        activity.findViewById(tab).performClick();
        return activity;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The texts of the dialog shown last, empty when none is showing. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning an empty string when no dialog exists or the latest one was dismissed lets
        // callers poll with contains(...) inside waitFor without a null check; the condition
        // simply stays false until the dialog appears.
        return dialog == null || !dialog.isShowing() ? "" : AppTestSupport.texts(dialog.getWindow().getDecorView()).toString();
    }

    static void clickDialogButton(int id) {
        // This expects that a dialog has already been shown; it clicks the button with the given
        // id in the most recently created dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Builds the activity the given one started last, as Android does. */
    static <T extends android.app.Activity> T nextActivity(android.app.Activity from, Class<T> type) {
        // The intent is taken from the shadow's queue of started activities, so a second call
        // returns the next one started. The two assertions fail early when nothing was started or
        // when the wrong screen was started.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent so that any extras the accounts screen
        // put in it reach the new screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String gadgetTexts(GadgetsActivity gadgets) {
        ListView list = gadgets.findViewById(R.id.gadget_list);
        StringBuilder texts = new StringBuilder();
        // Each row is rendered straight from the adapter with no view to reuse, so every item's
        // text is collected even when the list has not laid out its children.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }

    /** Measures and lays out the window, so lists create their rows. */
    static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 1080 by 1920 pixels with EXACTLY specs.
        // Without this pass, ListView and RecyclerView have no child rows, and getChildAt(0)
        // returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Removes the device in the list's first row and confirms. */
    static void removeFirstGadget(GadgetsActivity gadgets) {
        layOut(gadgets);
        ListView list = gadgets.findViewById(R.id.gadget_list);
        // The layout pass above is what creates the first row; its remove control starts the
        // removal.
        list.getChildAt(0).findViewById(R.id.gadget_remove).performClick();
        // The confirmation dialog accepts the removal through the button with the negative id.
        clickDialogButton(R.id.dialog_button_negative);
    }

    @Test
    public void readerRegistersLogsInChangesPasswordAndLogsOut() throws Exception {
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        View root = accounts.getWindow().getDecorView();
        type(root, R.id.input_register_user, "anna@example.org");
        type(root, R.id.input_register_password, "secret1");
        type(root, R.id.input_register_password_confirm, "secret1");
        root.findViewById(R.id.button_register).performClick();
        // The first mail the server captured is the registration mail, and its link must be opened
        // before the account can log in.
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("registered"), 30000));
        assertEquals("anna@example.org", server.getMails().get(0).to);
        String text = server.getMails().get(0).text;
        // The pattern matches from the first "http" up to the next whitespace, which takes the
        // whole link out of the mail text.
        Matcher link = Pattern.compile("http\\S+").matcher(text);
        assertTrue(text, link.find());
        // Reading the whole response makes the server handle the link request before the login
        // that follows.
        try (InputStream in = new URL(link.group()).openStream()) {
            in.readAllBytes();
        }

        type(root, R.id.input_user, "anna@example.org");
        type(root, R.id.input_password, "secret1");
        root.findViewById(R.id.button_login).performClick();
        assertTrue(AppTestSupport.waitFor(() -> root.findViewById(R.id.logged_in_panel).isShown(), 30000));
        assertEquals("anna@example.org", App.getReaderAccount().getLogin());
        assertTrue(AppTestSupport.texts(root).contains("anna@example.org"));

        // The password-change fields are reached by ticking the advanced checkbox.
        root.findViewById(R.id.checkbox_advanced).performClick();
        type(root, R.id.input_current_password, "secret1");
        type(root, R.id.input_new_password, "secret2");
        type(root, R.id.input_confirm_new_password, "secret2");
        root.findViewById(R.id.button_change_password).performClick();
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("The password has been saved."), 30000));
        assertEquals("secret2", App.getReaderAccount().getPassword());

        root.findViewById(R.id.button_logout).performClick();
        // Logging out asks for confirmation, which is given with the positive button.
        clickDialogButton(R.id.dialog_button_positive);
        assertTrue(AppTestSupport.waitFor(() -> root.findViewById(R.id.panel_login).isShown(), 30000));
        assertFalse(App.getReaderAccount().isLoggedIn());
        // Only the password is typed again, because the user field still holds the login name from
        // earlier in this test.
        type(root, R.id.input_password, "secret2");
        root.findViewById(R.id.button_login).performClick();
        assertTrue(AppTestSupport.waitFor(() -> App.getReaderAccount().isLoggedIn(), 30000));
    }

    @Test
    public void readerLoginKeepsThePasswordOutOfTheLog() {
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        View root = accounts.getWindow().getDecorView();
        type(root, R.id.input_user, "anna@example.org");
        type(root, R.id.input_password, "Tulip-42");
        // System.out is swapped for a buffer only while the click runs and is restored in finally,
        // even if the click throws. As a result, only output written during the click itself is
        // checked.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            root.findViewById(R.id.button_login).performClick();
        } finally {
            System.setOut(console);
        }
        assertTrue(log.toString().contains("anna@example.org"));
        // The login name must appear in the captured output while the typed password must not.
        assertFalse(log.toString().contains("Tulip-42"));
    }

    @Test
    public void pakOverItsDeviceLimitOpensItsDevicesAndOneIsRemoved() throws Exception {
        // The licence starts with two registered devices; the failed login below shows that this
        // exceeds its device limit.
        server.addPak("PAK-100", "pw", null, "Tablet A", "Tablet B");
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbReading);
        View root = accounts.getWindow().getDecorView();
        type(root, R.id.inputLogin, "PAK-100");
        type(root, R.id.inputPassword, "pw");
        root.findViewById(R.id.submitButton).performClick();
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("The licence PAK-100 could not log in."), 30000));
        // A licence that failed to log in must not be stored in the reporter's list.
        assertTrue(App.getSdkReporter().getPaks().isEmpty());

        // From the refusal dialog, the negative button leads to the device list of that licence.
        clickDialogButton(R.id.dialog_button_negative);
        GadgetsActivity gadgets = nextActivity(accounts, GadgetsActivity.class);
        // The wait is on the last device name, and the first one is then checked directly, with
        // the full list text as the failure message.
        assertTrue(AppTestSupport.waitFor(() -> gadgetTexts(gadgets).contains("Tablet B"), 30000));
        assertTrue(gadgetTexts(gadgets), gadgetTexts(gadgets).contains("Tablet A"));

        removeFirstGadget(gadgets);
        assertTrue(AppTestSupport.waitFor(() -> !gadgetTexts(gadgets).contains("Tablet A"), 30000));
        // After the first row is removed, the server keeps exactly the other device, which shows
        // that the removal reached the server and not just the list.
        assertEquals(Arrays.asList("Tablet B"), server.getPakDevices("PAK-100"));
    }

    @Test
    public void readerDevicesAreListedAndOneIsRemoved() throws Exception {
        // The reader starts with one registered device, and logging in from this app is expected
        // to add a second one.
        server.addReader("ben@example.org", "secret1", "Phone X");
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        View root = accounts.getWindow().getDecorView();
        type(root, R.id.input_user, "ben@example.org");
        type(root, R.id.input_password, "secret1");
        root.findViewById(R.id.button_login).performClick();
        assertTrue(AppTestSupport.waitFor(() -> root.findViewById(R.id.logged_in_panel).isShown(), 30000));

        root.findViewById(R.id.image_account_avatar).performClick();
        GadgetsActivity gadgets = nextActivity(accounts, GadgetsActivity.class);
        // The empty-list view must stay hidden even before the rows arrive.
        assertEquals(View.GONE, gadgets.findViewById(R.id.gadget_empty).getVisibility());
        assertTrue(AppTestSupport.waitFor(() -> gadgetTexts(gadgets).contains("Phone X"), 30000));
        assertEquals(View.GONE, gadgets.findViewById(R.id.gadget_loading).getVisibility());
        // Two devices on the server means the one set up above plus the one this login registered.
        assertEquals(2, server.getReaderDevices("ben@example.org").size());

        removeFirstGadget(gadgets);
        assertTrue(AppTestSupport.waitFor(() -> !gadgetTexts(gadgets).contains("Phone X"), 30000));
        // Removing one of the two leaves one device on the server.
        assertEquals(1, server.getReaderDevices("ben@example.org").size());
    }

    @Test
    public void loginProvidersAreFetchedAtStart() throws Exception {
        // The setup is applied directly, and the test then waits for the reader service to receive
        // its providers from the server.
        new ReaderPluginSetup(App.getSdkConfig()).apply();
        AppTestSupport.waitFor(() -> !App.getReaderService().getProviders().isEmpty(), 30000);
        assertEquals("Partner library", App.getReaderService().getProviders().get(0).getName());
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        // Laying out the window makes the provider list create its rows, so the row showing the
        // provider's text can be found and clicked.
        layOut(accounts);
        ((View) LibraryStartTest.find(accounts.findViewById(R.id.provider_list), "Your library card number").getParent()).performClick();
        // The sign-in popup is a dialog whose content view holds a WebView as its first child.
        WebView popup = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The popup must have loaded the authorize address of the app's OAuth base, naming the
        // provider; the loaded URL serves as the failure message.
        assertTrue(Shadows.shadowOf(popup).getLastLoadedUrl(), Shadows.shadowOf(popup).getLastLoadedUrl().startsWith(App.getOauthUrl() + "authorize?provider=Partner"));
    }

    @Test
    public void privacyTabShowsItsPage() {
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbSend);
        // The action bar's custom title view must read "Privacy" once the tab is selected.
        assertEquals("Privacy", ((TextView) accounts.getActionBarOrThrow().getCustomView().findViewById(R.id.incActionBarTvTitle)).getText().toString());
        WebView page = accounts.findViewById(R.id.webView);
        assertTrue(page.isShown());
        // The privacy page is loaded from the app's bundled assets and not from the server.
        assertEquals("file:///android_asset/privacy.html", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
