package unnamed;

import android.text.Html;
import android.text.Spanned;

/**
 * Parses HTML text for display in a TextView.
 */
public final class HtmlText {

    private HtmlText() {
    }

    /**
     * @param flags Html.FROM_HTML_* flags; 0 is the legacy mode
     */
    public static Spanned fromHtml(String html, int flags) {
        // This overload exists from API level 24 on.
        return Html.fromHtml(html, flags);
    }
}
