/*
 * Shows a splash layout for two seconds and then hands over to LibraryActivity, passing on the
 * launch intent's data and extras. onStart posts the delayed launch and onStop removes it. Leaving
 * the screen before the delay ends cancels the hand-over, and coming back starts the full two
 * seconds again.
 */
package de.welralia.lookup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import de.welralia.lookup.R;

public class SplashActivity extends Activity {

    private Handler handler;
    private Runnable launchRunnable = () -> {

        launchLibrary();
    };

    private void launchLibrary() {

        Intent intent = new Intent(this, LibraryActivity.class);

        // Data is only forwarded when the activity was not relaunched from recents
        if (getIntent().getData() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            intent.setData(getIntent().getData());
        }

        // All extras are copied, so anything the launcher sent also reaches the library screen.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        startActivity(intent);
        // Finishing here means pressing back in the library does not return to the splash screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        handler = new Handler();

        // Returns null when shared storage is unavailable; an error toast is shown and the
        // activity finishes.
        if (getExternalFilesDir(null) == null) {
            Toast.makeText(this, R.string.external_storage_not_mounted_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(launchRunnable, 2000);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(launchRunnable);
        super.onStop();
    }
}
