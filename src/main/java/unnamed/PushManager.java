package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.service.FcmRegistrationService;

/**
 * Push notifications: registers the device's push token with the server and shows the pushed
 * messages. A message that names a news ({@code {"newsId": 12, "title": "..."}}) brings the news
 * feed up to date and shows a news notification that opens it; any other message is shown as
 * text.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    private final Context context;
    private final AppNotifier notifier;

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
        this.notifier = new AppNotifier(this.context);
    }

    /**
     * Sends the token to the server unless it was sent already; a null token is fetched first.
     */
    public void register(String token) {
        // A new token is stored and marked unsent, so the check below sends it.
        if (!TextUtils.isEmpty(token) && !token.equals(Preferences.getRegId())) {
            Preferences.setRegId(token);
            Preferences.setFcmSendingStatus(false);
        }
        // Registration also runs for a known token the server has not taken yet, not only for a
        // missing one.
        if (TextUtils.isEmpty(token) || !Preferences.isFcmSendingStatus()) {
            FcmRegistrationService.startRegistration(context);
        }
    }

    public void handleMessage(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        JSONObject json = parse(message);
        // Only a JSON object with a newsId is a news message; anything else, including invalid
        // JSON, is shown as text.
        if (json != null && json.has("newsId")) {
            // A newsId that isn't a number becomes 0.
            long newsId = json.optLong("newsId");
            // The title falls back to the text field, then to an empty string.
            String title = json.optString("title", json.optString("text", ""));
            // The feed sync starts before the notification, so opening it can show the news.
            App.getNews().startSync();
            notifier.showNewsNotification(context, title, newsId);
        } else {
            String text = json != null ? json.optString("text", message) : message;
            notifier.showMessageNotification(context, text);
        }
    }

    public void showNewsNotification(Context context, String title, long newsId) {
        notifier.showNewsNotification(context, title, newsId);
    }

    /**
     * Records that a news was opened.
     */
    public void trackNewsOpened(Context context, String title, long newsId) {
        Log.i(TAG, "news opened: " + newsId + " " + title);
    }

    private static JSONObject parse(String message) {
        // Text that doesn't start with a brace is not parsed, so plain messages skip the JSON
        // exception.
        if (!message.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }
}
