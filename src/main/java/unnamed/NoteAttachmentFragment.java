package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.URLUtil;

import com.cyvotra.mylbw.model.AnnotationContent;

import de.welralia.lookup.ui.view.EditText;
import de.welralia.lookup.R;

public class NoteAttachmentFragment extends AnnotationItem implements TextWatcher, View.OnClickListener {

    public static final String TAG = NoteAttachmentFragment.class.getSimpleName();

    private EditText editText;

    private View clearButton;
    private String note;

    protected NoteAttachmentFragment(PdfAnnotationController host, ItemRepository repository, AnnotationItem2.AnnotationEntry entry) {
        super(host, repository, entry);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        editText = (EditText) ViewFinder.findCachedView(view, R.id.edit);
        // Cleared before setText so no listener from an earlier bind reacts to loading the note;
        // onToggled adds this one back only when activated.
        editText.removeAllTextChangedListeners();

        clearButton = ViewFinder.findCachedView(view, R.id.delete);

        note = getContent().getNote();
        editText.setText(note);
        clearButton.setOnClickListener(this);

        onToggled();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // note follows every edit and is compared with the content's note to detect a change.
        note = s.toString();
    }

    @Override
    public int getTitleResId() {
        return R.string
                .annotation_item_attachment_title;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onDataChanged() {

        AnnotationContent content = getContent();

        if ((note != null) && !note.equals(content.getNote())) {

            if (!URLUtil.isNetworkUrl(note)) {
                note = "http://" + note;
            }

            String logMessage = "update attachment: text = \"" + note + "\"";

            content.setNote(note);
            deleteAnnotation();
        }
    }

    @Override
    public void onToggled() {

        // The button with id delete is hidden while editing and shown otherwise.
        clearButton.setVisibility(isActivated() ? View.GONE : View.VISIBLE);

        editText.setEnabled(isActivated());
        if (isActivated()) {
            editText.requestFocus();
            KeyboardHelper.showKeyboard(getContext());
            editText.setSelection(editText.getText().length());
            // Added only while activated and removed on deactivation, so edits are tracked only in
            // that state.
            editText.addTextChangedListener(this);
        } else {

            AnnotationContent content = getContent();

            if ((note != null) && !note.equals(content.getNote())) {

                if (!URLUtil.isNetworkUrl(note)) {
                    note = "http://" + note;
                    // The listener is still attached here, so afterTextChanged sets note to the
                    // same prefixed text.
                    editText.setText(note);
                }

                String logMessage = "update attachment: text = \"" + note + "\"";

                content.setNote(note);
                deleteAnnotation();
            }

            editText.removeTextChangedListener(this);
        }
    }

    @Override
    boolean shouldShowToggle() {
        return true;
    }

    private void delete() {
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW);
        goToPlayStore.setData(Uri.parse(getContent().getNote()));
        // The intent is started only when IntentUtils.canHandle reports a handler.
        if (IntentUtils.canHandle(getContext(), goToPlayStore)) {
            getContext().startActivity(goToPlayStore);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.delete) {
            delete();
        }

        // super.onClick runs for every click, after the delete case.
        super.onClick(v);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }
}
