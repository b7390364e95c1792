// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging): the service
// that gets push messages and new tokens. No Firebase server delivers anything here: a message arrives only
// when a caller starts the service with an intent of action MESSAGING_EVENT (its String extras are the data),
// or calls onMessageReceived itself. Messages are handled one at a time on a background thread, as Firebase
// does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service
{
    /** Action of the intent that carries a message. */
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FirebaseMessagingService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        // Other actions are dropped, so onNewToken is never called from here; the real service
        // also delivers new tokens.
        if (intent == null || !MESSAGING_EVENT.equals(intent.getAction()))
        {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        executor.execute(() -> {
            try
            {
                onMessageReceived(message);
            }
            finally
            {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        executor.shutdown();
        super.onDestroy();
    }

    /** A message arrived. */
    public void onMessageReceived(RemoteMessage message)
    {
    }

    /** The installation's token changed. */
    public void onNewToken(String token)
    {
    }
}
