// Stand-in for androidx.core.app.NotificationCompat (AndroidX Core): its Builder makes a platform
// Notification on the given channel. Builder short names: a() = build(), a(PendingIntent) =
// setContentIntent, a(boolean) = setAutoCancel, a(CharSequence) = setContentText,
// b(CharSequence) = setContentTitle, e(int) = setSmallIcon.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

public class NotificationCompat {

    public NotificationCompat() {
    }

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(true);
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            builder.setSound(sound, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            return this;
        }

        /** = build() */
        public Notification a() {
            return builder.build();
        }

        /** = setContentIntent(PendingIntent) */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** = setAutoCancel(boolean) */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** = setContentText(CharSequence) */
        public Builder a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** = setContentTitle(CharSequence) */
        public Builder b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** = setSmallIcon(int) */
        public Builder e(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }
    }
}
