/*
 * Shows developer preferences from an XML resource and keeps several summaries showing the values
 * App currently returns for those settings. While the fragment is started, any change to the
 * default shared preferences marks the app configuration as not cached and refreshes the
 * summaries. The dev_ifv preference writes a new random value from ColonHexFormatter when clicked,
 * and the reader pak switch enables or disables the READER_PAKS feature. Creating the screen also
 * clears the stored registration id and sets the FCM sending status to false.
 */
package de.welralia.lookup.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;

import de.welralia.lookup.R;
import unnamed.ColonHexFormatter;
import unnamed.FeatureFlag2;

public class DeveloperSettingsFragment extends PreferenceFragment {

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public DeveloperSettingsFragment() {
        // Reacts to every key, not only developer ones, so any preference change refreshes all
        // five summaries.
        this.preferenceListener = (sharedPreferences, key) -> {
            App.setConfigCached(false);
            this.updateSummaries();
        };
    }

    /**
     * Each summary shows what App returns for the setting rather than the preference's own stored
     * value.
     */
    private void updateSummaries() {
        Preference server = this.findPreference("dev_server_use_default");
        String value = App.getServer();

        server.setSummary(value);

        Preference bid = this.findPreference("dev_bid_use_default");
        String bidInfo = App.getBid();

        bid.setSummary(bidInfo);

        Preference ifv = this.findPreference("dev_ifv_use_default");
        String ifvInfo = App.getIfv();

        ifv.setSummary(ifvInfo);

        Preference oauthUrl = this.findPreference("dev_oauth_url_use_default");
        String urlInfo = App.getOauthUrl();

        oauthUrl.setSummary(urlInfo);

        Preference oauthKey = this.findPreference("dev_oauth_key_use_default");
        String keyInfo = App.getOauthKey();

        oauthKey.setSummary(keyInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.developer_settings);
        Preference ifvButton = this.findPreference("dev_ifv");

        // The write to dev_ifv fires preferenceListener while the fragment is started, which
        // refreshes the summaries. Returning true marks the click as handled.
        ifvButton.setOnPreferenceClickListener(preference -> {
            String value = ColonHexFormatter.randomColonId();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

            prefs.edit().putString("dev_ifv", value).apply();
            return true;
        });

        this.findPreference("dev_features_pak_reader_binding").setOnPreferenceChangeListener((preference, newValue) -> {
                    // This preference delivers a Boolean value. Returning true lets the new value
                    // be stored.
                    Boolean newValueBool = (Boolean) newValue;
                    if (newValueBool) {
                        App.getFeatureManager().enableFeature(FeatureFlag2.READER_PAKS);
                    } else {
                        App.getFeatureManager().disableFeature(FeatureFlag2.READER_PAKS);
                    }
                    return true;
                }
        );
        Preferences.setRegId(null);
        Preferences.setFcmSendingStatus(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        // Registered here and removed in onStop, so changes made while the screen is stopped do
        // not trigger it. The updateSummaries call that follows catches up on them.
        prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);
        this.updateSummaries();
    }

    @Override
    public void onStop() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        prefs.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        super.onStop();
    }


}
