/*
 * Base class for one row in an annotation's content list. create picks a subclass from the entry's
 * content type. bindView fills the row with a dated title, the annotation's icon, and delete and
 * toggle buttons that are enabled only while the annotation is visible. onClick either removes the
 * entry and redraws the host, or flips an activated flag and calls the onToggled hook. bindView
 * has to run before a toggle click, because onClick uses the toggle button it looks up.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.mylbw.model.AnnotationContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import de.welralia.lookup.R;

public abstract class AnnotationItem implements View.OnClickListener {
    private PdfAnnotationController host;
    private ItemRepository container;
    private AnnotationItem2.AnnotationEntry item;
    private AnnotationStyler textFormatter;

    private TextView titleView;
    private ImageView iconView;
    private View deleteButton;
    private View toggleButton;
    private boolean activated;

    protected AnnotationItem(PdfAnnotationController host, ItemRepository container, AnnotationItem2.AnnotationEntry item) {
        this.host = host;
        this.container = container;
        this.item = item;
        textFormatter = new AnnotationStyler(host.getActivity().getResources());
    }

    /**
     * Returns null for any content type not listed in the switch.
     */
    public static AnnotationItem create(PdfAnnotationController host, ItemRepository container,
                                        AnnotationItem2.AnnotationEntry item) {

        switch (item.getContentType()) {
            case Text:
                return new TextAnnotationItem(host, container, item);
            case URL:
                return new NoteAttachmentFragment(host, container, item);
            case PDF:
                return new PdfViewHolder(host, container, item);
            case Image:
                return new AnnotationImageItem(host, container, item);
            case Sound:
                return new SoundAnnotationItem(host, container, item);
        }
        return null;
    }

    /**
     * Removes the entry in turn from the annotation's own list, the store and the container, then
     * redraws the host, and only then fires onDataChanged, so a subclass sees the reduced data.
     */
    private void delete() {
        container.getAnnotation().getContents().remove(item);
        AnnotationStore.removeEntry(container.getAnnotation(), item);
        container.onEntryRemoved(item);
        refresh();
        onDataChanged();
    }

    private void updateDateText() {
        Resources r = host.getActivity().getResources();
        String dateFormat = r.getString(R.string.abs__date_and_time);
        // The pattern comes from a string resource and is applied with Locale.US, so the formatted
        // text does not follow the device locale.
        SimpleDateFormat f = new SimpleDateFormat(dateFormat, Locale.US);
        String dateText = f.format(item.getContent().getUpdateTime());
        titleView.setText(r.getString(getTitleResId(), dateText));
    }

    private void refresh() {
        host.refreshView();
    }

    public AnnotationContent getContent() {
        return item.getContent();
    }

    protected List<AnnotationItem2.AnnotationEntry> getItemsOfType(AnnotationContent.ContentType type) {
        return container.getAnnotation().getContentsOfType(type);
    }

    /**
     * The string it names receives the formatted update time as its format argument.
     */
    public abstract int getTitleResId();

    public void bindView(View view) {
        titleView = (TextView) ViewFinder.findCachedView(view, R.id.annotation_item_title);
        updateDateText();

        iconView = (ImageView) ViewFinder.findCachedView(view, R.id.annotation_item_icon);
        iconView.setImageResource(textFormatter.getIconResource(container.getAnnotation()));

        // Read once and applied to both buttons, so a hidden annotation shows them disabled.
        boolean editable = isEditable();

        deleteButton = ViewFinder.findCachedView(view, R.id.annotation_item_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(editable);

        toggleButton = ViewFinder.findCachedView(view, R.id.annotation_item_toggle);
        toggleButton.setOnClickListener(this);
        // Hidden unless a subclass overrides shouldShowToggle to return true.
        toggleButton.setVisibility(shouldShowToggle() ? View.VISIBLE : View.GONE);
        toggleButton.setEnabled(editable);
    }

    public void onDataChanged() {

    }

    public void onToggled() {

    }

    public Context getContext() {
        return host.getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.annotation_item_delete:
                delete();
                break;
            case R.id.annotation_item_toggle:
                // activated starts false and flips on every tap, and the button's activated state
                // mirrors it before the hook runs.
                activated = !activated;
                toggleButton.setActivated(activated);
                onToggled();
                break;
        }
    }

    public File getFile() {
        return item.getFile();
    }

    boolean isActivated() {
        return activated;
    }

    boolean shouldShowToggle() {
        return false;
    }

    protected boolean isEditable() {
        return container.getAnnotation().isVisible();
    }

    /**
     * Unlike delete, this only asks the store to delete the entry and leaves the annotation's
     * list, the container and the view as they are.
     */
    protected void deleteAnnotation() {
        AnnotationStore.deleteEntry(item);
    }
}
