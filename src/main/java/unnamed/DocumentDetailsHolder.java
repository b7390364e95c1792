/*
 * Fills the detail fields of a document row after the base holder has bound the row: authors,
 * title, call number, edition, publisher and an archive marker. Without a preferred version, all
 * five text fields get null and the marker is hidden. Otherwise the document type decides whether
 * the call number and the edition are shown. Authors and title come from the document and the
 * publisher from the preferred version. For a type outside the listed cases no text field is set,
 * and only the archive marker is updated.
 */
package unnamed;

import de.welralia.lookup.R;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import java.text.DateFormat;
import java.util.List;

public class DocumentDetailsHolder extends DocumentItemHolder {
    private final TextView authorsView;
    private final TextView titleView;
    private final TextView editionView;
    /**
     * Shows the document's call number, read through getSign.
     */
    private final TextView signView;
    private final TextView publisherView;
    private final TextView archiveView;

    public DocumentDetailsHolder(View view, Listener listener) {
        super(view, listener);

        authorsView = view.findViewById(R.id.authors);
        titleView = view.findViewById(R.id.document_title);
        editionView = view.findViewById(R.id.edition);
        signView = view.findViewById(R.id.call_number);
        publisherView = view.findViewById(R.id.publisher);
        archiveView = view.findViewById(R.id.archive);
    }

    /**
     * super.bind runs first with every argument unchanged, so the shared parts of the row are
     * bound before the detail fields are filled.
     */
    @Override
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
        super.bind(
                readingPosition,
                document,
                versions,
                preferredVersion,
                activeVersion,
                readRightNotification,
                offline,
                resources,
                expirationDateFormat,
                isExpired);

        // Without a preferred version the publisher and edition have no source, so the fields are
        // cleared of whatever was bound to this view before.
        if (preferredVersion == null) {
            DeviceUtils.setText(authorsView, (String) null);
            DeviceUtils.setText(titleView, (String) null);
            DeviceUtils.setText(signView, (String) null);
            DeviceUtils.setText(editionView, (String) null);
            DeviceUtils.setText(publisherView, (String) null);
            archiveView.setVisibility(View.GONE);
            return;
        }

        // Never assigned, so each call below that passes it hands the field null, as the
        // no-version branch does.
        String signString = null;
        switch (document.getDocumentType()) {
            // Types 1 and 4 show the call number and leave the edition empty.
            case 1:
            case 4:
                DeviceUtils.setText(authorsView, document.getAuthors());
                DeviceUtils.setText(titleView, document.getTitle());
                DeviceUtils.setText(signView, document.getSign());
                DeviceUtils.setText(editionView, signString);
                DeviceUtils.setText(publisherView, preferredVersion.getPublisherName());
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                // For types 2, 3, 5 and 6, the edition is shown only when the document is neither
                // a single cover nor an archive. Otherwise the code after this block blanks both
                // the edition and the call number.
                if (!document.isSingleCover() && !document.isArchive()) {
                    DeviceUtils.setText(authorsView, document.getAuthors());
                    DeviceUtils.setText(titleView, document.getTitle());
                    DeviceUtils.setText(signView, signString);
                    String editionString = preferredVersion.getEdition();
                    DeviceUtils.setText(editionView, editionString);
                    DeviceUtils.setText(publisherView, preferredVersion.getPublisherName());
                    break;
                }
                DeviceUtils.setText(authorsView, document.getAuthors());
                DeviceUtils.setText(titleView, document.getTitle());
                DeviceUtils.setText(signView, signString);
                DeviceUtils.setText(editionView, signString);
                DeviceUtils.setText(publisherView, preferredVersion.getPublisherName());
                break;
        }

        // Reached for every document type, including types that no case matched.
        archiveView.setVisibility(document.isArchive() ? View.VISIBLE : View.GONE);
    }
}
