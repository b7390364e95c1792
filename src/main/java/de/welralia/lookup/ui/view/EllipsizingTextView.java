/*
 * Shortens its text to a maximum line count by measuring it with StaticLayout and appending three
 * dots. Setting text or max lines only stores the full text and marks a relayout as pending. The
 * trimming happens in onDraw, once the width is known, through applyEllipsis, which also notifies
 * listeners when the ellipsized state flips. A settingText flag keeps the trimmed text from
 * overwriting the stored full text.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that automatically ellipsizes text to ensure it fits in the
 * view.
 */
@Deprecated
public class EllipsizingTextView extends TextView
{

    private static final String ELLIPSIS = "...";


    public interface EllipsizeListener
    {
        void onEllipsizeChanged(boolean ellipsized);
    }

    private boolean ellipsized;
    private boolean relayoutPending;
    private boolean settingText;
    /**
     * -1 means no limit; applyEllipsis then shows the full text unchanged.
     */
    private int maxLineCount = -1;
    private String fullText;
    private final List<EllipsizeListener> listeners = new ArrayList<>();
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;


    public EllipsizingTextView(Context context)
    {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int[] attrsArray = new int[] {
                android.R.attr.maxLines
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        // Defaults to two lines when the XML sets no android:maxLines.
        int maxLines = ta.getInt(0, 2);
        setMaxLines(maxLines);

        ta.recycle();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        int[] attrsArray = new int[] {
                android.R.attr.maxLines
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        int maxLines = ta.getInt(0, 2);
        setMaxLines(maxLines);

        ta.recycle();
    }

    private Layout buildLayout(String text)
    {
        // Width excludes horizontal padding and reuses the stored line spacing, so measured line
        // breaks match what the view draws.
        return new StaticLayout(text, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier,
                this.lineSpacingAdd, false);
    }

    private void applyEllipsis()
    {
        String workingText = this.fullText;
        boolean ellipsized = false;

        if (this.maxLineCount != -1)
        {
            Layout layout = buildLayout(this.fullText);

            if (layout.getLineCount() > this.maxLineCount)
            {
                // Example: with maxLineCount 2 and text that lays out in four lines, the text is
                // cut at the end of the second line. Whole words are then dropped from the end
                // until text plus dots fits in two lines. With no space left, the loop stops and
                // the dots are appended anyway.
                workingText = this.fullText.substring(0,
                        layout.getLineEnd(this.maxLineCount - 1)).trim();
                while (buildLayout(workingText + ELLIPSIS).getLineCount()
                        > this.maxLineCount)
                {
                    int lastSpace = workingText.lastIndexOf(' ');
                    if (lastSpace != -1)
                    {
                        workingText = workingText.substring(0, lastSpace);
                    }
                    else
                    {
                        break;
                    }
                }

                workingText = workingText + ELLIPSIS;
                ellipsized = true;
            }
        }

        // Setting identical text is skipped, so no extra text-changed cycle starts.
        if (!workingText.contentEquals(getText()))
        {
            this.settingText = true;
            try
            {
                setText(workingText);
            } finally
            {
                this.settingText = false;
            }
        }

        this.relayoutPending = false;

        if (ellipsized != this.ellipsized)
        {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : this.listeners)
            {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (this.relayoutPending)
        {
            // Calls the superclass setter directly, since this class's override ignores all calls.
            // This switches off the built-in ellipsizing before the manual one runs.
            super.setEllipsize(null);
            applyEllipsis();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!this.settingText)
        {
            this.fullText = text.toString();
            this.relayoutPending = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where)
    {
        // Ellipsize settings are not respected
    }

    @Override
    public void setLineSpacing(float add, float mult)
    {
        this.lineSpacingAdd = add;
        this.lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines)
    {
        super.setMaxLines(maxLines);
        this.maxLineCount = maxLines;
        this.relayoutPending = true;
    }
}
