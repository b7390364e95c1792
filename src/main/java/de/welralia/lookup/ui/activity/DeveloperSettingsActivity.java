/*
 * Shows the developer settings fragment as the activity's whole content.
 */
package de.welralia.lookup.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import de.welralia.lookup.ui.fragment.DeveloperSettingsFragment;

/**
 * Hosts the developer settings (server, device id, OAuth values, feature switches).
 */
public class DeveloperSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DeveloperSettingsFragment())
                    .commit();
        }
    }
}
