package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.R;

/**
 * Fills the detail labels of a document or one of its versions. A label without a value is
 * hidden; the library holds no date, year, size or price, so those labels stay hidden.
 */
public final class DocumentInfoBinder {

    private DocumentInfoBinder() {
    }

    /**
     * With DOCUMENT the document's own title and authors win, with VERSION the version's. The
     * version may be null; then only the document's values are shown.
     */
    public static void bind(Context context, ReadingPosition.ReferenceType referenceType,
                            Document document, Version version,
                            TextView title, TextView subtitle, TextView authors, TextView publisher,
                            TextView date, TextView isbn, TextView year, TextView pages,
                            TextView size, TextView format, TextView language, TextView price) {
        // Version values lead only for a VERSION reference with a version present. Otherwise the
        // document's values lead.
        boolean versionFirst = referenceType == ReadingPosition.ReferenceType.VERSION && version != null;
        // An empty or null version title falls back to the document's title.
        DeviceUtils.setText(title, versionFirst ? pick(version.getTitle(), document.getTitle()) : document.getTitle());
        DeviceUtils.setText(subtitle, version != null ? version.getSubtitle() : null);
        DeviceUtils.setText(authors, versionFirst ? pick(version.getAuthors(), document.getAuthors())
                : pick(document.getAuthors(), version != null ? version.getAuthors() : null));
        DeviceUtils.setText(publisher, version != null ? version.getPublisherName() : null);
        DeviceUtils.setText(date, null);
        // The version's ISBN wins regardless of the reference type.
        DeviceUtils.setText(isbn, pick(version != null ? version.getIsbn() : null, document.getIsbn()));
        DeviceUtils.setText(year, null);
        // A page count of 0 or less hides the label. For example, 240 pages is formatted through
        // the string resource with 240.
        DeviceUtils.setText(pages, version != null && version.getPageCount() > 0
                ? context.getString(R.string.mylbw_book_page_count, version.getPageCount()) : null);
        DeviceUtils.setText(size, null);
        // Shows the enum constant name, for example PDF.
        DeviceUtils.setText(format, document.getFormat() != null ? document.getFormat().name() : null);
        DeviceUtils.setText(language, version != null ? version.getLanguage() : null);
        DeviceUtils.setText(price, null);
    }

    private static String pick(String first, String second) {
        // Null and empty both count as missing. The fallback may itself be null, which hides the
        // label.
        return first != null && !first.isEmpty() ? first : second;
    }
}
