/*
 * Annotation list item for a PDF attachment. bindView fills the item layout with the note text and
 * switches between a loading state, where only the progress bar shows while getFile() is null, and
 * a ready state with the delete view and note visible. onClick sends clicks on the view with id
 * delete to openPdf and passes all others to the superclass.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.welralia.lookup.ui.activity.PdfViewActivity;
import de.welralia.lookup.R;

public class PdfViewHolder extends AnnotationItem {

    protected PdfViewHolder(PdfAnnotationController controller, ItemRepository repository,
                            AnnotationItem2.AnnotationEntry annotation) {
        super(controller, repository, annotation);
    }

    @Override
    public int getTitleResId() {
        return R.string.annotation_title_pdf;
    }

    /**
     * Relies on getFile() being non-null: onClick, its only caller, reaches it through the delete
     * view, which bindView hides while getFile() is null.
     */
    private void openPdf() {
        PdfViewActivity.start(getContext(), getFile().getAbsolutePath(), getContent().getNote());
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        ImageView delete = ViewFinder.findCachedView(v, R.id.delete);
        // The holder itself is the click listener, and onClick tells its views apart by id.
        delete.setOnClickListener(this);

        TextView note = ViewFinder.findCachedView(v, R.id.note);
        note.setText(getContent().getNote());

        ProgressBar progressBar = ViewFinder.findCachedView(v, R.id.progress_bar);
        if (getFile() == null) {
            delete.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            note.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                openPdf();
                break;
            default:
                super.onClick(view);
        }
    }

}
