/*
 * Tests push handling. Intents carrying a message extra are fed to the FCM messaging service, and
 * the posted notifications are read back from the shadow NotificationManager. Registration is
 * driven by hand: runRegistration takes the service a context started, checks that it is
 * FcmRegistrationService and runs it. After that, the token must show up in the server's token map
 * under this installation. A news push's notification leads through SplashActivity to
 * LibraryActivity with NewsFragment open. A plain text push leads to NotificationActivity with the
 * text as an extra.
 */
package de.welralia.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;

import de.welralia.lookup.service.FcmMessageReceivingService;
import de.welralia.lookup.service.FcmRegistrationService;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.NotificationActivity;
import de.welralia.lookup.ui.activity.SplashActivity;
import de.welralia.lookup.ui.fragment.NewsFragment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import server.ContentServer;

/** J23: push messages become notifications; the device's push token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ContentServer server;
    private Context context;
    private String installation;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        // The installation id is the key for both the ownership grant and the push tokens the
        // server stores.
        installation = App.getSdkConfig().getSession().getAuth().getInstallationId();
        server.grantOwnership(installation, 2002);
    }

    @After
    public void stopServer() throws Exception {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void newsPushOpensTheNewsAndTheTokenReachesTheServer() throws Exception {
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Starting the library asks for the registration service; this runs it so the token is
        // sent.
        runRegistration(library.get());
        // The stored registration id must be set and must match the token the server holds for
        // this installation, so the token really made the round trip.
        assertTrue(AppTestSupport.waitFor(() -> Preferences.getRegId() != null
                && Preferences.getRegId().equals(server.getPushTokens().get(installation)), 20000));
        // The library's single version must be loaded first, so the news push finds a library to
        // sync news for.
        assertTrue(AppTestSupport.waitFor(() -> App.getLibrary().getVersionList().size() == 1, 30000));

        // A JSON message with a newsId is treated as news, giving both a notification and an entry
        // in the news source.
        receive("message", "{\"newsId\": 501, \"title\": \"New in the library\"}");
        assertTrue(AppTestSupport.waitFor(() -> notifications().size() == 1 && App.getNews().getNewsSource().size() == 1, 20000));
        // The saved intent is what the notification's PendingIntent would launch when tapped.
        Intent open = Shadows.shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, open).setup();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        LibraryActivity opened = Robolectric.buildActivity(LibraryActivity.class, next).setup().get();
        // The intent that came through the splash opens NewsFragment by itself. Without it,
        // findFragmentByTag returns null and getView fails.
        View news = opened.getSupportFragmentManager().findFragmentByTag(NewsFragment.TAG).getView();
        assertTrue(AppTestSupport.texts(news).contains("New in the library"));
        // This is the id NewsFeedTest reads as the news page's WebView; it must be visible with
        // the news opened.
        assertEquals(View.VISIBLE, news.findViewById(2131296668).getVisibility());

        // Text that is not JSON becomes a plain notification instead of news.
        receive("message", "The server is down for maintenance tonight.");
        assertTrue(AppTestSupport.waitFor(() -> notifications().size() == 2, 30000));
        // get(1) relies on the notifications list keeping the order in which they were posted.
        Intent text = Shadows.shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("The server is down for maintenance tonight.", text.getStringExtra("EXTRA_NOTIFICATION_TEXT"));

        // A new token arrives through onNewToken, and the service then starts registration itself,
        // so runRegistration reads the start from the service.
        FcmMessageReceivingService service = Robolectric.buildService(FcmMessageReceivingService.class).create().get();
        service.onNewToken("token-2");
        runRegistration(service);
        assertTrue(AppTestSupport.waitFor(() -> "token-2".equals(server.getPushTokens().get(installation)), 20000));
    }

    @Test
    public void aPushWithoutAMessageKeyIsIgnored() throws Exception {
        ServiceController<FcmMessageReceivingService> service = Robolectric.buildService(FcmMessageReceivingService.class).create();
        // Only the first intent lacks a message extra. The distinct start ids 1 to 3 let all three
        // commands run on the one created service.
        service.withIntent(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("text", "Not for this app")).startCommand(0, 1);
        service.withIntent(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("message", "For this app")).startCommand(0, 2);
        service.withIntent(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("message", "Also for this app")).startCommand(0, 3);
        assertTrue(AppTestSupport.waitFor(() -> notifications().size() == 2, 30000));
        // The texts are compared as a set, so the order of the two notifications does not matter.
        assertEquals(Set.of("For this app", "Also for this app"), notifications().stream().map(n -> Shadows.shadowOf(n.contentIntent)
                .getSavedIntent().getStringExtra("EXTRA_NOTIFICATION_TEXT")).collect(Collectors.toSet()));
    }

    @Test
    public void withNotificationsOffNoTokenIsSent() throws Exception {
        // commit writes synchronously, so the setting is in place before the library starts and
        // decides on registration.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notifications_enabled", false).commit();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Not even the registration service may be started, so no token can reach the server.
        assertNull(Shadows.shadowOf(library).getNextStartedService());
    }

    /**
     * Each call builds and creates a new service and delivers a single message to it.
     */
    private void receive(String key, String value) {
        Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra(key, value);
        Robolectric.buildService(FcmMessageReceivingService.class, message).create().startCommand(0, 1);
    }

    /** Runs the registration service the context started, as Android would. */
    private static void runRegistration(Context from) {
        // The shadow hands out each started service intent once, so a second call sees the next
        // start and not the same one.
        Intent started = Shadows.shadowOf((android.content.ContextWrapper) from).getNextStartedService();
        assertNotNull(started);
        assertEquals(FcmRegistrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FcmRegistrationService.class, started).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
