/*
 * List row holder that keeps the reading position from its latest bind call and hands that
 * position to the listener given at construction when the row view is clicked. Here, bind only
 * records the position and does nothing with its other arguments.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import java.text.DateFormat;
import java.util.List;

/**
 * Row of a document in a list; a click on the row hands its reading position to the listener.
 */
public abstract class DocumentItemHolder extends RecyclerView.ViewHolder {
    public interface Listener {
        void onDocumentClicked(ReadingPosition readingPosition);
    }

    private final Listener listener;
    private ReadingPosition readingPosition;

    public DocumentItemHolder(View view, Listener listener) {
        super(view);
        this.listener = listener;
        // Clicks before the first bind, or with a null listener, do nothing.
        view.setOnClickListener(v -> {
            if (this.listener != null && readingPosition != null) {
                this.listener.onDocumentClicked(readingPosition);
            }
        });
    }

    public void bind(
            ReadingPosition readingPosition,
            Document document,
            List<Version> versions,
            Version preferredVersion,
            Version activeVersion,
            ReadRightNotification readRightNotification,
            boolean offline,
            Resources resources,
            DateFormat expirationDateFormat,
            boolean isExpired) {
        // A rebind replaces the position, so a reused row reports the position from its latest
        // bind.
        this.readingPosition = readingPosition;
    }
}
