package de.welralia.lookup.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;

import unnamed.ApiException;
import unnamed.PushExecutor;
import unnamed.TaskUtils;

/**
 * An intent service, which operates as follows.
 * First, it gets a device token if none is saved and saves it to shared preferences for later use.
 * Than it uploads the device token to server.
 */

public class FcmRegistrationService extends IntentService {

    public FcmRegistrationService() {
        super("FcmRegistrationService");
    }

    /**
     * Starts a service to register current device
     * @param context a context to use
     */
    public static void startRegistration(Context context) {
        Intent intent = new Intent(context, FcmRegistrationService.class);
        context.startService(intent);
    }

    /**
     * Uploads FCM token to server
     * @param token FCM device token to upload
     * @return true if token is uploaded successfully, false else (exception occurred)
     */
    private boolean uploadToken(String token) {
        PushExecutor pushExecutor = App.getSdkConfig().getPushExecutor();
        try {
            pushExecutor.sendToken(token);
        } catch (ApiException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = Preferences.getRegId();
        // A stored token is reused; a new one is fetched only when none is saved.
        boolean newTokenRequired = TextUtils.isEmpty(token);
        if (newTokenRequired) {
            //Get FCM token
            try {
                // Blocks this worker thread until the token task finishes. On failure the token
                // stays empty and nothing is saved or uploaded.
                token = TaskUtils.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //If token was obtained
        if (!TextUtils.isEmpty(token)) {
            //First, save it to shared preferences for later use
            if (newTokenRequired) {
                Preferences.setRegId(token);
            }
            //Than upload the token to server
            if (uploadToken(token)) {
                // The status stays false when the upload fails, so a later run sends the token
                // again.
                Preferences.setFcmSendingStatus(true);
            }
        }
    }
}
