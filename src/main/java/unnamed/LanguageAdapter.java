/*
 * Lists language strings in a spinner, using the platform's simple item layout for the closed view
 * and for the drop-down.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner of the selectable interface languages.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Context context, String[] languages) {
        super(context, android.R.layout.simple_spinner_item, languages);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
