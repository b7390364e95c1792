/*
 * Edit text that loads its typeface from an asset path given in styled attributes. It also records
 * every TextWatcher it is given, so removeAllTextChangedListeners can detach them all in one call.
 * removeTextChangedListener keeps that record in step with the platform's list.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.welralia.lookup.R;
import java.util.ArrayList;

import unnamed.StyleableAttrs;

public class EditText extends AppCompatEditText
{
    private ArrayList<TextWatcher> textWatchers = null;

    public EditText(Context context)
    {
        this(context, null);
    }

    public EditText(Context context, AttributeSet attrs)
    {
        // Passes R.attr.editTextStyle as the default style attribute; the full constructor falls
        // back to the LookupEditText style.
        this(context, attrs, R.attr.editTextStyle);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyFontFromAttributes(attrs, defStyleAttr);
    }

    private void applyFontFromAttributes(AttributeSet attrs, int defStyleAttr)
    {
        if (attrs != null)
        {
            // Index 1 of the StyleableAttrs.TextView array is read as a font file path inside the
            // app's assets. Without attributes, no font is applied.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.TextView, defStyleAttr, R.style.LookupEditText);

            // Skipped in the layout editor's preview mode.
            if (!isInEditMode()
                    && a.hasValue(1))
            {
                String fontFilePath = a.getString(1);
                if (fontFilePath != null)
                {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontFilePath);
                    setTypeface(typeface);
                }
            }

            a.recycle();
        }
    }

    /**
     * Removes all installed text-changed listeners.
     */
    public void removeAllTextChangedListeners()
    {
        if (textWatchers != null)
        {
            for (TextWatcher textWatcher : textWatchers)
            {
                super.removeTextChangedListener(textWatcher);
            }

            textWatchers.clear();
            // The list goes back to null, so the next addTextChangedListener starts a fresh one.
            textWatchers = null;
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher)
    {
        if (textWatchers == null)
        {
            textWatchers = new ArrayList<>();
        }

        textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher)
    {
        if (textWatchers != null)
        {
            // For a watcher added twice, only the first recorded copy is removed. The platform
            // removal still runs even for a watcher that was never recorded.
            final int index = textWatchers.indexOf(watcher);
            if (index >= 0)
            {
                textWatchers.remove(index);
            }
        }

        super.removeTextChangedListener(watcher);
    }
}
