/*
 * Keeps receiver and filter pairs in a list guarded by the instance lock, and matches each sent
 * intent against every filter. Matching happens under the lock when the intent is sent. Delivery
 * runs outside the lock, so receivers may register or unregister from onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcast bus: receivers registered here get only intents sent through this class,
 * never system broadcasts. sendBroadcast delivers on the main thread after the current task;
 * sendSync delivers at once on the calling thread.
 */
public final class LocalBroadcaster {

    private static LocalBroadcaster instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcaster(Context context) {
        // Holds the application context when there is one, so the process-wide instance does not
        // keep an activity context.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new LocalBroadcaster(context);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registrations.add(new Registration(receiver, filter));
    }

    /**
     * Removes every registration of the receiver.
     */
    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Walks backwards so that removing an entry does not shift the next entry past the index.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).receiver == receiver) {
                registrations.remove(i);
            }
        }
    }

    /**
     * Returns whether any receiver matched; matching receivers are called from the main looper.
     */
    public boolean sendBroadcast(final Intent intent) {
        // The receivers are fixed at this point, so a receiver unregistered before the posted
        // delivery runs still gets this intent.
        final List<BroadcastReceiver> receivers = findReceivers(intent);
        if (receivers.isEmpty()) {
            return false;
        }
        mainHandler.post(() -> deliver(receivers, intent));
        return true;
    }

    public void sendSync(Intent intent) {
        // Unlike sendBroadcast, this reports nothing; when no filter matches, no receiver is
        // called.
        deliver(findReceivers(intent), intent);
    }

    private synchronized List<BroadcastReceiver> findReceivers(Intent intent) {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (Registration registration : registrations) {
            // IntentFilter.match returns a negative code on a mismatch. The type is resolved
            // through the content resolver, and the last argument is only a log tag.
            if (registration.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                    intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcaster") >= 0) {
                receivers.add(registration.receiver);
            }
        }
        return receivers;
    }

    private void deliver(List<BroadcastReceiver> receivers, Intent intent) {
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(appContext, intent);
        }
    }
}
