/*
 * Shows a modal dialog for editing the text note of one bookmark, identified by a UUID passed in
 * the arguments. onCreate loads the bookmark's text annotation from the app database, or builds a
 * new one in memory. onCreateView then fills the date line and the input field from it. Save
 * writes the trimmed text back only when it differs from the stored note. Both buttons hide the
 * keyboard, dismiss the dialog and notify the listener that onAttach takes from the parent
 * fragment. Because the dialog is not cancelable, back press and outside touches do not close it.
 */
package de.welralia.lookup.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvotra.mylbw.model.AnnotationContent;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DeviceUtils;

public class BookmarkDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key for the unsaved input text. onSaveInstanceState writes it and restoreNoteText
     * reads it back.
     */
    private static final String STATE_CURRENT_TEXT = "STATE_CURRENT_TEXT";
    private static final String EXTRA_BOOKMARK_UUID = "EXTRA_BOOKMARK_UUID";
    private String bookmarkUuid;
    private AnnotationContent annotation;

    private TextView dateView;
    private EditText noteInput;
    private View saveButton;
    private View cancelButton;

    private NoteDialogListener listener;

    /**
     * Callbacks to the parent fragment: onNoteSaved fires only when the note actually changed, and
     * onNoteDismissed fires after every close.
     */
    public interface NoteDialogListener {
        void onNoteSaved(String noteText);
        void onNoteDismissed();
    }

    /**
     * The text is trimmed before the comparison, so a note that only gained surrounding spaces
     * counts as unchanged: nothing is written and onNoteSaved is not called. onNoteDismissed fires
     * in either case, after the dialog is dismissed.
     */
    private void saveNote() {
        String text = this.noteInput.getText().toString().trim();

        if (!text.equals(this.annotation.getNote())) {
            this.annotation.setNote(text);
            App.getDatabase().addAnnotationContent(this.annotation);
            this.listener.onNoteSaved(text);
        }
        DeviceUtils.hideKeyboard(this.requireActivity(), this.noteInput);
        dismiss();
        this.listener.onNoteDismissed();
    }

    private void discardNote() {
        DeviceUtils.hideKeyboard(this.requireActivity(), this.noteInput);
        dismiss();
        this.listener.onNoteDismissed();
    }

    private void showUpdateTime() {
        // Falls back to the current time when no annotation is loaded. Normally onCreate has
        // already set one, so its stored update time is shown.
        Date updateTime = this.annotation == null ? new Date() : this.annotation.getUpdateTime();
        Resources res = this.getResources();
        String stubPattern = res.getString(R.string.bookmark_date_format);
        // Locale.US keeps the formatted date independent of the device locale. The pattern comes
        // from string resources, and the result is inserted into the bookmark_date template.
        SimpleDateFormat format = new SimpleDateFormat(stubPattern, Locale.US);
        String date = format.format(updateTime);
        String text = res.getString(R.string.bookmark_date, date);

        this.dateView.setText(text);
    }

    private void bindViews(View rootView) {
        this.dateView = rootView.findViewById(R.id.note_update_date);
        this.saveButton = rootView.findViewById(R.id.save_button);
        this.cancelButton = rootView.findViewById(R.id.cancel_button);
        this.noteInput = rootView.findViewById(R.id.input_field);
    }

    /**
     * Uses the first content row found for the UUID. If there is none, it creates a Text-type
     * annotation stamped with the current time, which saveNote can store later.
     */
    private void loadAnnotation(String annotationUuid) {
        List<AnnotationContent> content = App.getDatabase().getAnnotationContents(annotationUuid);

        if (content.isEmpty()) {
            this.annotation = new AnnotationContent();
            this.annotation.setAnnotationUuid(annotationUuid);
            this.annotation.setType(AnnotationContent.ContentType.Text);
            this.annotation.setUpdateTime(new Date());
            App.getDatabase().getContentText(this.annotation);
        } else {
            this.annotation = content.get(0);
        }
    }

    private void restoreNoteText(Bundle savedInstanceState) {
        String stub;

        // After recreation the saved input wins over the stored note, so unsaved edits survive a
        // configuration change.
        if (savedInstanceState != null) {
            stub = savedInstanceState.getString(STATE_CURRENT_TEXT);
        } else {
            stub = this.annotation == null ? "" : this.annotation.getNote();
        }
        this.noteInput.setText(stub);
        // Places the cursor at the end of the restored text.
        this.noteInput.setSelection(this.noteInput.getText().length());
    }

    private void setupViews(Bundle savedInstanceState) {
        this.showUpdateTime();
        this.restoreNoteText(savedInstanceState);

        this.saveButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // remove the dialog's title bar
        this.requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.fragment_bookmark_dialog, container, false);
        this.bindViews(view);
        this.setupViews(savedInstanceState);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is taken from the host fragment only if none is set yet, and is cleared
        // again in onDetach.
        if (this.listener == null) {
            // The parent fragment must implement NoteDialogListener, otherwise this cast throws
            // ClassCastException.
            this.listener = (NoteDialogListener) this.getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(STYLE_NO_TITLE, R.style.BookmarkDialogTheme);
        Bundle args = this.getArguments();
        // Requires an arguments bundle carrying EXTRA_BOOKMARK_UUID. That UUID drives the database
        // lookup in loadAnnotation.
        this.bookmarkUuid = args.getString(EXTRA_BOOKMARK_UUID);

        this.loadAnnotation(this.bookmarkUuid);
        this.setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw, untrimmed input so restoreNoteText can put back exactly what was typed.
        outState.putString(STATE_CURRENT_TEXT, this.noteInput.getText().toString());
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        // Save and cancel share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.save_button:
                this.saveNote();
                break;
            case R.id.cancel_button:
                this.discardNote();
                break;
        }
    }
}
