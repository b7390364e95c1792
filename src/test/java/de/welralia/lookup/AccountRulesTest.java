/*
 * Robolectric tests for the refusals around account work, run against a local content server that
 * is started and stopped around each test. These tests check an empty login name, a wrong
 * password, an account not yet activated, a reader over its device limit, the two licence-code
 * refusals, cancelled social sign-ins and the library sign-in page. The tests reuse the screen,
 * dialog and device helpers of AccountJobsTest and add two helpers for the login and licence
 * forms. Most checks poll the latest dialog's text, the login controller's pending requests, or
 * the server's recorded requests and mails.
 */
package de.welralia.lookup;

import static de.welralia.lookup.AccountJobsTest.clickDialogButton;
import static de.welralia.lookup.AccountJobsTest.dialogTexts;
import static de.welralia.lookup.AccountJobsTest.gadgetTexts;
import static de.welralia.lookup.AccountJobsTest.nextActivity;
import static de.welralia.lookup.AccountJobsTest.openAccounts;
import static de.welralia.lookup.AccountJobsTest.removeFirstGadget;
import static de.welralia.lookup.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.ui.activity.AccountsActivity;
import de.welralia.lookup.ui.activity.GadgetsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;
import unnamed.ReaderProvider2;
import unnamed.SocialLoginController.LoginRequest.Destination;
import unnamed.SocialLoginController.LoginRequest.RequestType;

/** The rules the account jobs rest on: what is refused before a request, and how each refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * Fills the reader login form and clicks login without waiting. The decor view is returned so
     * that the caller can check the form's state afterwards.
     */
    private static View login(AccountsActivity accounts, String user, String password) {
        View root = accounts.getWindow().getDecorView();
        type(root, R.id.input_user, user);
        type(root, R.id.input_password, password);
        root.findViewById(R.id.button_login).performClick();
        return root;
    }

    /**
     * Fills the licence-code form of the reading tab and submits it without waiting for the
     * answer.
     */
    private static void activatePak(AccountsActivity accounts, String login, String password) {
        type(accounts.getWindow().getDecorView(), R.id.inputLogin, login);
        type(accounts.getWindow().getDecorView(), R.id.inputPassword, password);
        accounts.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void emptyLoginNameIsRefusedBeforeAnyRequest() {
        login(openAccounts(R.id.actAccountsRdbAccount), "", "secret1");
        // The message is checked at once without waiting, so the refusal must be shown
        // synchronously when the button is clicked.
        assertTrue(dialogTexts().contains("Please enter user name and password."));
        // A refused login must leave no pending LOGIN request for the reader in the controller,
        // and the server's request log must hold no reader login call.
        assertNull(App.getLoginController().findRequestByType(RequestType.LOGIN, Destination.READER));
        assertFalse(server.getRequests().toString().contains("reader/login"));
    }

    @Test
    public void wrongPasswordIsShownAsFailedLogin() throws Exception {
        server.addReader("cara@example.org", "secret1");
        View root = login(openAccounts(R.id.actAccountsRdbAccount), "cara@example.org", "wrong1");
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("Login failed."), 30000));
        assertFalse(App.getReaderAccount().isLoggedIn());
        // The login button must be enabled again after the failure, so that the user can retry.
        assertTrue(root.findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void accountNotActivatedOffersTheActivationMailAgain() throws Exception {
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        View root = accounts.getWindow().getDecorView();
        type(root, R.id.input_register_user, "dan@example.org");
        type(root, R.id.input_register_password, "secret1");
        type(root, R.id.input_register_password_confirm, "secret1");
        root.findViewById(R.id.button_register).performClick();

        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("registered"), 30000));
        // The registration dialog is dismissed so that the next dialogTexts poll sees only the
        // login's answer.
        ShadowDialog.getLatestDialog().dismiss();
        login(accounts, "dan@example.org", "secret1");
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("Your reader account is not activated yet."), 30000));
        // The negative button of the not-activated dialog asks the server to send the activation
        // mail again.
        clickDialogButton(R.id.dialog_button_negative);
        // Two mails are expected: the one from registration and the one just requested. The second
        // one must carry the activation subject.
        assertTrue(AppTestSupport.waitFor(() -> server.getMails().size() == 2, 30000));
        assertEquals("Activate your reader account", server.getMails().get(1).subject);
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("The e-mail has been sent. Please look in your mailbox."), 30000));
        // Resending the mail must not log the account in.
        assertFalse(App.getReaderAccount().isLoggedIn());
    }

    @Test
    public void readerOverItsDeviceLimitRemovesADeviceAndThenLogsIn() throws Exception {
        // Three devices already registered on this reader put it over the device limit, so the
        // first login is refused.
        server.addReader("eve@example.org", "secret1", "Phone 1", "Phone 2", "Phone 3");
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        login(accounts, "eve@example.org", "secret1");
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("The reader account could not log in."), 30000));
        clickDialogButton(R.id.dialog_button_negative);
        GadgetsActivity gadgets = nextActivity(accounts, GadgetsActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> gadgetTexts(gadgets).contains("Phone 3"), 30000));
        // The device screen's title must name the account whose devices it lists.
        assertTrue(AppTestSupport.texts(gadgets.getWindow().getDecorView()).contains("Devices of eve@example.org"));

        removeFirstGadget(gadgets);
        assertTrue(AppTestSupport.waitFor(() -> !gadgetTexts(gadgets).contains("Phone 1"), 30000));
        // With one device removed, the same login is tried again on the accounts screen and must
        // now succeed.
        login(accounts, "eve@example.org", "secret1");
        assertTrue(AppTestSupport.waitFor(() -> App.getReaderAccount().isLoggedIn(), 30000));
    }

    @Test
    public void pakRefusalsAreShownAsTheCodeSays() throws Exception {
        // The first licence has no linked reader account and the second is linked to one; each
        // must be refused with its own message.
        server.addPak("PAK-200", "pw", null);
        server.addPak("PAK-300", "pw", "fred@example.org");
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbReading);
        activatePak(accounts, "PAK-200", "pw");
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("The licence PAK-200 could not be activated."), 30000));
        // The first refusal dialog is dismissed so that the next poll reads only the second
        // answer.
        ShadowDialog.getLatestDialog().dismiss();

        activatePak(accounts, "PAK-300", "pw");
        assertTrue(AppTestSupport.waitFor(() -> dialogTexts().contains("A reader account was found for fred@example.org."), 30000));
        // Neither refused licence may be stored in the reporter's list.
        assertTrue(App.getSdkReporter().getPaks().isEmpty());
    }

    @Test
    public void socialSignInsEndCancelled() throws Exception {
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        // The window must be laid out so that the provider RecyclerView has child rows to click.
        AccountJobsTest.layOut(accounts);
        RecyclerView providers = accounts.findViewById(R.id.provider_list);
        // provider_order: facebook, google_plus, twitter
        providers.getChildAt(0).performClick();
        // The first provider's sign-in must end with no SOCIAL_LOGIN request left pending for the
        // reader.
        assertTrue(AppTestSupport.waitFor(() -> App.getLoginController()
                .findRequestByType(RequestType.SOCIAL_LOGIN, Destination.READER) == null, 10000));

        providers.getChildAt(1).performClick();
        // The second provider starts an activity for a result. The test builds that activity from
        // the class named in the intent, so it needs no compile-time reference to the class.
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(accounts).getNextStartedActivityForResult();
        Activity google = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(signIn.intent.getComponent().getClassName()).asSubclass(Activity.class), signIn.intent).setup().get();
        // Whatever result code that activity set is handed back to the accounts screen with no
        // data, as a sign-in that ends without an account.
        Shadows.shadowOf(accounts).receiveResult(signIn.intent, Shadows.shadowOf(google).getResultCode(), null);

        providers.getChildAt(2).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Cancelling the third provider's popup must also clear the pending social request, and
        // the checks below confirm that the login form is usable and no one is logged in.
        popup.cancel();
        assertTrue(AppTestSupport.waitFor(() -> App.getLoginController()
                .findRequestByType(RequestType.SOCIAL_LOGIN, Destination.READER) == null, 10000));
        assertTrue(accounts.findViewById(R.id.button_login).isEnabled());
        assertFalse(App.getReaderAccount().isLoggedIn());
    }

    @Test
    public void rabrsSignInOpensTheLibraryPageUntilItsRedirect() throws Exception {
        // These session defaults make the continue-offline button lead to the library sign-in page
        // and not to the normal reader login.
        App.getSession().setDefaults(ReaderProvider2.XAM);
        AccountsActivity accounts = openAccounts(R.id.actAccountsRdbAccount);
        accounts.findViewById(R.id.button_continue_offline).performClick();
        // The web page is added to the screen asynchronously, so the test polls until a view with
        // that id exists.
        assertTrue(AppTestSupport.waitFor(() -> accounts.findViewById(R.id.webMatrix) != null, 30000));
        WebView page = accounts.findViewById(R.id.webMatrix);
        // The page must load the server's sign-in path, carrying a redirect parameter.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith(server.getBaseUrl() + "srv/m4/xam/signin?redirect="));

        // Loading an address in the app's own scheme must be intercepted: the client returns true,
        // and the page is then removed and a success dialog is shown.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lookup://?user=gil&ifv=42&token=t0k"));
        assertTrue(AppTestSupport.waitFor(() -> accounts.findViewById(R.id.webMatrix) == null, 30000));
        assertTrue(dialogTexts().contains("Your library account is connected."));
    }
}
