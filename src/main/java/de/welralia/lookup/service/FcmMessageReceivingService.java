package de.welralia.lookup.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;

import java.util.Map;

/**
 * Receives all FCM Messages and passes them to the push manager.
 * Works in background and listening the FCM service.
 */

public class FcmMessageReceivingService extends FirebaseMessagingService {

    //Use push manager to process incoming message
    private void dispatchMessage(String message) {
        App.getPushManager().handleMessage(this, message);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only data messages that carry a "message" key are handled; all others are dropped
        // silently.
        Map<String, String> data = remoteMessage.getData();
        //If a push message received, dispatch it using push manager
        String message = data.get("message");
        if (message != null) {
            dispatchMessage(message);
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        //First, update reg key
        Preferences.setRegId(token);
        // Marks the new token as not yet sent, so it gets uploaded again when registration runs.
        Preferences.setFcmSendingStatus(false);
        //Resend key to server
        try {
            FcmRegistrationService.startRegistration(this);
        }
        catch (IllegalStateException ex) {
            // Starting a service while the app is in the background can throw this. The token is
            // already saved and flagged unsent, so a later registration uploads it.
            Log.w("FcmReceivingService", "Attempt to start another service from the background. Registration will be performed later.");
        }
    }
}
