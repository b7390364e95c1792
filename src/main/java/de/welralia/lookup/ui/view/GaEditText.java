/*
 * Extends the package's EditText into a field that can be edited only in type mode. setTypeMode
 * enables the field, shows the cursor, takes focus and forces the soft keyboard, or hides the
 * keyboard again. A text watcher reverts any change that goes past the stored line limit and
 * reports a larger needed height through SizeChangedListener. While focused, the back key goes to
 * a BackPressedListener, and the selection menu is suppressed. While attached, a local
 * ACTION_ON_GLOBAL_LAYOUT broadcast makes the field reapply its text.
 */
package de.welralia.lookup.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import java.util.Objects;

import unnamed.DeviceUtils;
import unnamed.LocalBroadcaster;

public class GaEditText extends EditText
{
    private boolean typeMode = false;
    private int maxLineCount;
    private boolean maxLineCountSet;
    private BackPressedListener backPressedListener;
    private SizeChangedListener sizeChangedListener;

    public GaEditText(Context context)
    {
        super(context);
        init();
    }

    public GaEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

//------------------------------------------------------------------------------
// public methods
//------------------------------------------------------------------------------

    public boolean isTypeMode()
    {
        return typeMode;
    }

    @Override
    public int getMaxLines()
    {
        // Until setMaxLines or setMaxHeight is called, no limit applies.
        return maxLineCountSet ? maxLineCount : Integer.MAX_VALUE;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Registered while attached and unregistered again on detach.
        LocalBroadcaster.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("ACTION_ON_GLOBAL_LAYOUT"));
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        LocalBroadcaster.getInstance(getContext()).unregisterReceiver(receiver);

        // Detaching ends type mode directly and hides the keyboard, without the setEnabled and
        // setCursorVisible calls that setTypeMode makes.
        if (typeMode)
        {
            typeMode = false;
            DeviceUtils.hideKeyboard(getContext(), this);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the release of back while this view has focus goes to the listener, whose return
        // value decides whether the event is consumed. The press passes through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && backPressedListener != null
                && hasFocus())
        {
            return backPressedListener.onBackPressed();
        }
        else
        {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight)
    {
        // Turns a height into a line limit. For example, maxHeight 300 with padding 10 and 10 and
        // line height 56 gives 280 / 56 = 5 lines, rounded down. The superclass height limit is
        // not set.
        int heightWithoutPadding = maxHeight - (getPaddingTop() + getPaddingBottom());
        int lineHeight = getLineHeight();
        setMaxLines(lineHeight > 0 ? heightWithoutPadding / lineHeight : Integer.MAX_VALUE);
    }

    @Override
    public void setMaxLines(int maxLines)
    {
        // Only stores the limit for the text watcher; the superclass limit is never set, so extra
        // lines are undone after input rather than hidden.
        this.maxLineCount = maxLines;
        this.maxLineCountSet = true;
    }

    public void setOnBackPressedListener(BackPressedListener onBackPressedListener)
    {
        this.backPressedListener = onBackPressedListener;
    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener)
    {
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);
        // Every text set leaves the cursor at the end, including the watcher's reverts and the
        // receiver's reapplies.
        setSelection(length());
    }

    public void setTypeMode(boolean typeMode)
    {
        if (this.typeMode != typeMode)
        {
            // Enabling comes before requestFocus so the view is enabled when it asks for focus.
            // The flag is stored last, and an unchanged value does nothing.
            setEnabled(typeMode);
            setCursorVisible(typeMode);

            if (typeMode)
            {
                requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                Objects.requireNonNull(inputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
            else
            {
                DeviceUtils.hideKeyboard(getContext(), this);
            }

            this.typeMode = typeMode;
        }
    }

    private void init()
    {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/open_sans_regular.ttf");
        setTypeface(typeface);
        setCursorVisible(false);

        addTextChangedListener(textWatcher);

        setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                // Returning false stops the selection action mode from starting, so no copy or
                // paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {}
        });
    }

//------------------------------------------------------------------------------
// children/enums and listener
//------------------------------------------------------------------------------

    public interface BackPressedListener
    {
        boolean onBackPressed();
    }

    public interface SizeChangedListener
    {
        void onSizeChanged(int newHeight);
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        private String previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // The text before each change is kept so enforceMaxLines can restore it.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {}

        @Override
        public void afterTextChanged(Editable editable)
        {
            enforceMaxLines();
            resizeToContent();
        }

        private void enforceMaxLines()
        {
            // The watcher detaches itself while restoring previousText, so setText does not call
            // it again recursively. For example, with a limit of 3, a paste that makes 4 lines is
            // undone.
            removeTextChangedListener(this);
            if (getLineCount() > getMaxLines())
            {
                setText(previousText);
                setSelection(getText().length());
            }
            addTextChangedListener(this);
        }

        private void resizeToContent()
        {
            final int verticalPadding = getPaddingTop() + getPaddingBottom();
            final int textHeight = getLineCount() * GaEditText.this.getLineHeight();

            // Only growth is reported. With 4 lines of height 50 and padding 20, a 180-pixel view
            // has 160 for text; 200 exceeds that, so 220 is reported. Shrinking text reports
            // nothing.
            if (textHeight > 0 && textHeight > GaEditText.this.getHeight() - verticalPadding)
            {
                int minimumHeight = textHeight + verticalPadding;
                if (sizeChangedListener != null)
                {
                    sizeChangedListener.onSizeChanged(minimumHeight);
                }
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reapplying the text runs the watcher again, so the line limit and height are
            // rechecked against the new layout.
            if (isTypeMode() && isEnabled()
                    && !TextUtils.isEmpty(getText()))
            {
                // re-apply the text, which also moves the selection to its end
                setText(getText());
            }
        }
    };
}
