/*
 * Edits the text of a note annotation in a panel row. bindView loads the stored note and attaches
 * this item as text watcher only while the item is activated, and onToggled attaches or detaches
 * it as editing starts or ends. The watcher copies every change into the note field, and storeNote
 * writes it to the content when editing ends or onDataChanged is called. bindView must have run
 * before onToggled, because the edit field is only looked up there.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cyvotra.mylbw.model.AnnotationContent;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.EditText;

/**
 * Panel row of a text note. The toggle switches the note into editing; the edited text is stored
 * when editing ends or the panel closes.
 */
public class TextAnnotationItem extends AnnotationItem implements TextWatcher {

    private EditText editText;
    private String note;

    protected TextAnnotationItem(PdfAnnotationController host, ItemRepository repository,
                                 AnnotationItem2.AnnotationEntry entry) {
        super(host, repository, entry);
    }

    @Override
    public int getTitleResId() {
        return R.string.annotation_title_text;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        editText = ViewFinder.findCachedView(view, R.id.edit);
        // A recycled row may still carry the watcher of another item.
        editText.removeAllTextChangedListeners();
        ViewFinder.findCachedView(view, R.id.delete).setVisibility(View.GONE);
        note = getContent().getNote();
        // The text is set before the watcher is attached, so loading the stored note does not
        // count as an edit.
        editText.setText(note);
        editText.setEnabled(isActivated());
        if (isActivated()) {
            editText.addTextChangedListener(this);
        }
    }

    @Override
    boolean shouldShowToggle() {
        return true;
    }

    @Override
    public void onToggled() {
        editText.setEnabled(isActivated());
        if (isActivated()) {
            editText.requestFocus();
            KeyboardHelper.showKeyboard(getContext());
            // Puts the cursor after the last character, so typing continues the note.
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
        } else {
            // Detached before storing, so the stored value is the text as it stood when editing
            // ended.
            editText.removeTextChangedListener(this);
            storeNote();
        }
    }

    @Override
    public void onDataChanged() {
        storeNote();
    }

    private void storeNote() {
        AnnotationContent content = getContent();
        // Nothing is written when no note was loaded or typed, or when the text equals the stored
        // note.
        if (note != null && !note.equals(content.getNote())) {
            content.setNote(note);
            deleteAnnotation();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        note = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
