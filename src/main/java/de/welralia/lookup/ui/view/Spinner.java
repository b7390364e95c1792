/*
 * Wraps the platform spinner with an opened flag and open and close callbacks. performClick sets
 * the flag and notifies the listener before the normal click handling. Nothing here detects the
 * popup closing, so other code must call dismiss to clear the flag and send the close event.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {

	public Spinner(Context context) {
		super(context);
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private boolean opened = false;

	public boolean isOpened() {
		return opened;
	}

	public void dismiss() {
		opened = false;

		if (eventsListener != null)
			eventsListener.onSpinnerClosed();
	}

	@Override
	public boolean performClick() {
		opened = true;

		if (eventsListener != null)
			eventsListener.onSpinnerOpened();

		return super.performClick();
	}

	public interface SpinnerEventsListener {
		void onSpinnerOpened();
		void onSpinnerClosed();
	}

	private SpinnerEventsListener eventsListener;
	public void setOnSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener) {
		eventsListener = onSpinnerEventsListener;
	}
}
