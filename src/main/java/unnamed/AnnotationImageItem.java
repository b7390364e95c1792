/*
 * Shows one image annotation: while the entry has no file, a progress bar stands in for the image,
 * and once a file exists the image is loaded from its file URI and made clickable. A tap on the
 * image opens GalleryActivity with the file URIs of every image entry, starting at the one this
 * item shows.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotra.mylbw.model.AnnotationContent;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnnotationImageItem extends AnnotationItem {
    /**
     * Set by bindView when a file is present; delete() matches it against the gallery list to pick
     * the start page, and it stays null until then.
     */
    private String currentFileUri;

    protected AnnotationImageItem(PdfAnnotationController controller, ItemRepository aHost, AnnotationItem2.AnnotationEntry entry) {
        super(controller, aHost, entry);
    }

    private static String toFileUri(File f) {
        return "file://" + f.getAbsolutePath();
    }

    /**
     * Entries without a file are skipped, so gallery positions can differ from item positions: for
     * entries [a, none, c] with c shown, uris is [a, c] and selected is 1; with no match, the
     * gallery starts at 0.
     */
    private void delete() {
        final List<AnnotationItem2.AnnotationEntry> items = getItemsOfType(AnnotationContent.ContentType.Image);
        final List<String> uris = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            final File file = items.get(i).getFile();
            if (file == null) {
                continue;
            }
            final String uri = toFileUri(file);
            uris.add(uri);
            if (currentFileUri != null && currentFileUri.equals(uri)) {
                selected = uris.size() - 1;
            }
        }
        GalleryActivity.start(getContext(), uris, selected);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        final ImageView imageView = ((ImageView) ViewFinder.findCachedView(view, R.id.annotation_item_image));
        final ProgressBar progressBar = ((ProgressBar) ViewFinder.findCachedView(view, R.id.progress));
        // A missing file means the image isn't available yet, so only the spinner shows and no
        // click listener is set.
        if (getFile() == null) {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            currentFileUri = toFileUri(getFile());
            ImageLoader.load(currentFileUri, imageView);
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.annotation_image_title;
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; only the image id then opens the gallery.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.annotation_item_image:
                delete();
                break;
        }
    }
}
