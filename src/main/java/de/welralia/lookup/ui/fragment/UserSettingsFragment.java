/*
 * Shows a settings dialog with a language spinner, a status-bar alert switch and entries for help,
 * rating and feedback. The stored locale and alert flag are read into the controls on creation,
 * but nothing is written back until onDestroyView. At that point the final spinner position and
 * switch state are compared with the values captured in onActivityCreated. When either differs,
 * the new value is stored in Preferences and the library screen is relaunched in a fresh task, and
 * a language change also pushes an update broadcast to the home-screen widgets. If
 * onSaveInstanceState ran before the view was destroyed, the write-back is skipped entirely.
 */
package de.welralia.lookup.ui.fragment;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.R;
import de.welralia.lookup.receiver.DesktopAppWidgetProvider;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.LocalHtmlActivity;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import unnamed.LanguageAdapter;
import unnamed.RateManager;

/**
 * Dialog to show general user settings
 */

public class UserSettingsFragment extends BaseDialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set once onSaveInstanceState runs and never reset here; while true, onDestroyView stores
     * nothing and relaunches nothing, so a teardown that follows state saving, such as a
     * configuration change, leaves the settings as they were.
     */
    private boolean stateRestored = false;

    private Spinner languageSpinner;

    private Switch alertSwitch;

    private View feedbackView;
    private View helpView;
    private View rateView;
    private View extraView;


    private LanguageAdapter languageAdapter;

    /**
     * Baselines captured in onActivityCreated; onDestroyView compares the final control values
     * against these to decide whether anything changed.
     */
    private String currentLanguage;
    private boolean alertsEnabledAtStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        feedbackView = view.findViewById(R.id.fs_feedback);

        alertSwitch = view.findViewById(R.id.fs_view_alert_switch);
        languageSpinner = view.findViewById(R.id.fs_language_spinner);

        helpView = view.findViewById(R.id.fs_menu_help);
        rateView = view.findViewById(R.id.fs_menu_rate);
        extraView = view.findViewById(R.id.fs_menu_extra);

        // The initial state is applied before the listener is attached, so this setChecked call
        // does not reach onCheckedChanged.
        alertSwitch.setChecked(Preferences.isNeedToDisplayStatusBar());
        alertSwitch.setOnCheckedChangeListener(this);

        helpView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        // Only the feedback entry is null-checked, so the layout may omit fs_feedback while the
        // help and rate entries must exist.
        if (feedbackView != null) {
            feedbackView.setOnClickListener(this);
        }

        view.findViewById(R.id.settings_hidden_entry).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] languages = getResources().getStringArray(R.array.language_list);
        languageAdapter = new LanguageAdapter(getActivity(), languages);
        languageSpinner.setAdapter(languageAdapter);

        // Both baselines are re-read from Preferences each time the activity is created, so they
        // reflect stored values rather than any unsaved spinner position.
        currentLanguage = Preferences.getLocale();
        alertsEnabledAtStart = Preferences.isNeedToDisplayStatusBar();

        // Spinner index 0 stands for an empty locale; indices 1 to 4 map to "en", "de", "fr" and
        // "it", and this table must match the one in onDestroyView and the order of the language array.
        int selected = 0;
        if (!TextUtils.isEmpty(currentLanguage)) {
            switch (currentLanguage) {
                case "en":
                    selected = 1;
                    break;
                case "de":
                    selected = 2;
                    break;
                case "fr":
                    selected = 3;
                    break;
                case "it":
                    selected = 4;
                    break;
                default:
                    // unknown language: leave the selection untouched
                    return;
            }
        }
        // A null or empty locale keeps index 0; for example a stored "fr" reaches this line with
        // selected equal to 3.
        languageSpinner.setSelection(selected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that state was saved, which disables the write-back in onDestroyView.
        stateRestored = true;
    }

    @Override
    public void onDestroyView() {
        if (!stateRestored) {
            String lan;
            // Any position outside 1 to 4, including 0, yields an empty locale; for example
            // position 2 gives "de", and if the baseline was "en" the locale is stored and a
            // reload follows.
            switch (languageSpinner.getSelectedItemPosition()) {
                case 1:
                    lan = "en";
                    break;
                case 2:
                    lan = "de";
                    break;
                case 3:
                    lan = "fr";
                    break;
                case 4:
                    lan = "it";
                    break;
                default:
                    lan = "";
            }
            // Either change sets the flag, so openLibrary runs at most once even when both the
            // alert switch and the language changed.
            boolean needLibReload = false;
            boolean isAlertsEnabled = alertSwitch.isChecked();
            if (isAlertsEnabled != alertsEnabledAtStart) {
                Preferences.setNeedToDisplayStatusBar(isAlertsEnabled);
                needLibReload = true;
            }
            if (!lan.equals(currentLanguage)) {
                Preferences.setLocale(lan);
                needLibReload = true;
                // Widgets are refreshed only for a language change, not for an alert change.
                notifyWidgetsChanged();
            }
            if (needLibReload) {
                openLibrary();
            }
        }
        // The parent teardown runs last, after the spinner and switch have been read.
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean b) {
        // Toggling the switch stores nothing right away; its final state is read in onDestroyView.
        switch (view.getId()) {
            case R.id.fs_view_alert_switch:
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fs_menu_help:
                LocalHtmlActivity.start(getActivity(), 1);
                break;
            case R.id.fs_menu_rate:
                RateManager.getInstance().rateApp(requireContext());
                break;
            case R.id.fs_feedback:
                dismiss();
                break;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task, so LibraryActivity starts as
     * the only activity and every later screen is created under the new settings.
     */
    private void openLibrary() {
        Intent intent = new Intent(App.getAppContext(), LibraryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Finds every widget id of DesktopAppWidgetProvider, marks the data of their widget_grid
     * collection as changed, then sends an explicit ACTION_APPWIDGET_UPDATE broadcast carrying
     * those ids. With no widgets placed, the id array is empty. requireContext throws if the
     * fragment is no longer attached.
     */
    private void notifyWidgetsChanged() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(requireContext(), DesktopAppWidgetProvider.class));
        Intent intent = new Intent(getActivity(), DesktopAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_grid);
        requireContext().sendBroadcast(intent);
    }

}
