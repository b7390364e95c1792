package de.welralia.lookup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.welralia.lookup.App;

/**
 * Receives Intents from {@link ConnectivityManager}, which indicates network changes
 */

public class NetworkChangeReceiver extends BroadcastReceiver{

    /**
     * Checks if network is available
     * @param context Context to use
     * @return true if network is available, false else
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service can be null, which counts as no network.
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Also true while a connection is still being set up, not only once it is fully up.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lost connections are ignored; only availability is passed on to the cache.
        if (isNetworkAvailable(context)) {
            App.getSdkCache().onNetworkAvailable();
        }
    }
}
