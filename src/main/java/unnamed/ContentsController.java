/*
 * Two calls refill the switcher: setVersionId and start. Each runs reload, which gathers versions
 * from App.getSdkCache(), creates and attaches the spinner the first time, fills the adapter,
 * selects the shown version and updates visibility. setEnabled, setVisible and restoreState change
 * only visibility. The started flag, set between start and stop, decides whether a spinner
 * selection reaches the listener.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Switcher between the readable versions (editions, trial) of the document open in the reader.
 * It sits over the top of the page while the reader's bars are shown, once a version is shown
 * and the document has more than one readable version. Choosing another version tells the
 * listener, which opens it.
 */
public class ContentsController {

    /**
     * Key under which saveState keeps the enabled flag in the activity's Bundle.
     */
    private static final String STATE_ENABLED = "CONTENTS_CONTROLLER_ENABLED";

    private final ReaderActivity activity;
    private final List<Version> versions = new ArrayList<>();

    private VersionSelectedListener listener;
    /**
     * -1 means no version is shown yet; reload then gathers no versions, so the spinner stays
     * hidden.
     */
    private long versionId = -1;
    private boolean enabled = true;
    private boolean visible = true;
    /**
     * Only while true does a selection reach the listener; stop clears it, start sets it again.
     */
    private boolean started;

    private Spinner spinner;
    private ArrayAdapter<String> adapter;

    public ContentsController(ReaderActivity activity) {
        this.activity = activity;
    }

    public void setListener(VersionSelectedListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateVisibility();
    }

    /** Follows the reader's bars: shown with them, hidden with them. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateVisibility();
    }

    /** The version the reader shows now; showing a version enables the switcher. */
    public void setVersionId(long versionId) {
        this.versionId = versionId;
        // A new version re-enables the switcher even after setEnabled(false).
        this.enabled = true;
        reload();
    }

    public void start() {
        started = true;
        reload();
    }

    public void stop() {
        started = false;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(STATE_ENABLED, enabled);
    }

    public void restoreState(Bundle savedState) {
        // When the Bundle has no saved flag, the current value is kept.
        enabled = savedState.getBoolean(STATE_ENABLED, enabled);
        updateVisibility();
    }

    /** Reads the readable versions of the shown version's document again. */
    private void reload() {
        // Cleared first, so a version id the cache no longer knows leaves the list empty and the
        // spinner hidden.
        versions.clear();
        if (versionId != -1) {
            Version current = App.getSdkCache().getVersion(versionId);
            if (current != null) {
                for (Version version : App.getSdkCache().getVersions(current.getDocumentId())) {
                    // The shown version is kept even when it is not downloaded; other versions
                    // only when downloaded. Example: shown A not downloaded, B downloaded, C not,
                    // gives [A, B], so the spinner shows.
                    if (version.getVersionId() == versionId || version.isDownloaded()) {
                        versions.add(version);
                    }
                }
            }
        }
        // The adapter stays null when the content view is not a ViewGroup; the adapter steps are
        // then skipped.
        attachSpinner();
        if (adapter != null) {
            adapter.clear();
            int selected = 0;
            for (int i = 0; i < versions.size(); i++) {
                Version version = versions.get(i);
                adapter.add(labelOf(version));
                if (version.getVersionId() == versionId) {
                    selected = i;
                }
            }
            adapter.notifyDataSetChanged();
            if (!versions.isEmpty()) {
                // The spinner may still report this programmatic selection; onItemSelected ignores
                // it because its id equals versionId.
                spinner.setSelection(selected, false);
            }
        }
        updateVisibility();
    }

    private String labelOf(Version version) {
        String label = version.getEditionShort();
        if (TextUtils.isEmpty(label)) {
            label = version.getEdition();
        }
        // Tried when the edition is also empty; the id is the last fallback, and only when the
        // title is null.
        if (TextUtils.isEmpty(label)) {
            label = version.getTitle();
        }
        if (label == null) {
            label = String.valueOf(version.getVersionId());
        }
        // The trial marker goes only on versions the user does not own and reads as trial.
        if (!version.isOwner() && version.isTrialReading()) {
            label = activity.getString(R.string.reader_heading_trial, label,
                    activity.getString(R.string.dictionary_version_trial_label));
        }
        return label;
    }

    private void attachSpinner() {
        if (spinner != null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        // Starts empty; reload fills it.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = new Spinner(activity);
        spinner.setAdapter(adapter);
        spinner.setBackgroundColor(0xCCFFFFFF);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position that no longer fits the list after a reload.
                if (position < 0 || position >= versions.size()) {
                    return;
                }
                Version version = versions.get(position);
                // The selection made by reload() for the shown version is no choice.
                if (started && version.getVersionId() != versionId && listener != null) {
                    listener.onVersionSelected(version);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Top-start in the content view, over the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        ((ViewGroup) content).addView(spinner, params);
    }

    private void updateVisibility() {
        if (spinner != null) {
            // A single version gives nothing to switch to, so the spinner stays gone.
            boolean show = enabled && visible && versions.size() > 1;
            spinner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Told when the user chooses another version of the document. */
    public interface VersionSelectedListener {
        void onVersionSelected(Version version);
    }
}
