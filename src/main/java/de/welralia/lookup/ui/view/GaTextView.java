/*
 * Inflates a layout into this frame and exposes the edit text found in it, with gravity set so
 * text starts at the top-left corner.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import de.welralia.lookup.R;

public class GaTextView extends FrameLayout {
    private android.widget.EditText textView;

    public GaTextView(Context context) {
        super(context);

        inflate(context, R.layout.view_ga_text, this);
        textView = this.findViewById(R.id.text_view);
        textView.setGravity(Gravity.LEFT | Gravity.TOP);
    }

    public android.widget.EditText getTextView() {
        return textView;
    }
}
