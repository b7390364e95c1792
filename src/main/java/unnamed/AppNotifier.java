/*
 * Posts the app's notifications. On API 26 and later, the constructor registers the channels:
 * "default" always, and "news" only when PolicyDefaults.DEFAULT_ACCESS is not RESTRICTED. Both
 * show methods build a NotificationCompat notification on the "default" channel, with the default
 * notification sound, auto-cancel and a tap intent, and post it under a fresh App.nextSessionId
 * id. The NotificationManager is fetched on first use and reused afterwards.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.NotificationActivity;
import de.welralia.lookup.ui.activity.SplashActivity;
import de.welralia.lookup.ui.fragment.NewsFragment;

/**
 * Creates the notification channels and posts notifications.
 */
public class AppNotifier extends ContextWrapper {
    /**
     * Null until getNotificationManager first runs.
     */
    private NotificationManager notificationManager;

    public AppNotifier(Context baseContext) {
        super(baseContext);
        // NotificationChannel exists only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // "notification" is the system service name for NotificationManager.
            notificationManager = (NotificationManager) getSystemService("notification");
        }
        return notificationManager;
    }

    private int getSmallIconResId() {
        return R.drawable.ic_notification;
    }

    private void createNotificationChannels() {
        // Registering a channel id that already exists doesn't create a second channel, so running
        // this on every construction is harmless.
        NotificationChannel notificationChannel = new NotificationChannel("default", getString(R.string.channel_default_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(getString(R.string.channel_default_description));
        notificationChannel.setLightColor(Color.argb(0, 255, 255, 0));
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(notificationChannel);
        // The news channel is registered only when the default access policy is not RESTRICTED.
        if (PolicyDefaults.DEFAULT_ACCESS != AccessRestriction.RESTRICTED) {
            NotificationChannel notificationChannel2 = new NotificationChannel("news", getString(R.string.channel_news_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel2.setDescription(getString(R.string.channel_news_description));
            notificationChannel2.setLightColor(Color.argb(0, 0, 0, 0));
            notificationChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(notificationChannel2);
        }
    }

    /**
     * Posting again under an id that is already shown replaces that notification rather than
     * adding one.
     */
    public void showNotification(int sessionId, Notification notification) {
        getNotificationManager().notify(sessionId, notification);
    }

    public void showMessageNotification(Context context, String messageText) {
        String title = getString(R.string.app_name);
        Intent intent = NotificationActivity.createIntent(context, messageText);
        // NEW_TASK lets the activity start from a notification tap, which happens outside any
        // existing activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A fresh id per message keeps earlier notifications from being replaced; as request code it
        // gives each notification its own pending intent, so each opens its own message text.
        int sessionId = App.nextSessionId();
        // FLAG_UPDATE_CURRENT makes a matching existing pending intent take this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "default");
        builder.setContentTitle(title);
        builder.setContentText((CharSequence) messageText);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(getSmallIconResId());
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        showNotification(sessionId, notification);
    }

    public void showNewsNotification(Context context, String messageText, long newsId) {
        String title = getString(R.string.app_name);
        Intent intent = new Intent(context, SplashActivity.class);
        // If SplashActivity is already at the top, it is reused and the activities above it are
        // cleared, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        // The news id goes into the extras in the form NewsFragment.putNewsId writes.
        NewsFragment.putNewsId(extras, newsId);
        intent.putExtras(extras);
        int sessionId = App.nextSessionId();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "default");
        builder.setContentTitle(title);
        builder.setContentText((CharSequence) messageText);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(getSmallIconResId());
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        showNotification(sessionId, notification);
    }
}
