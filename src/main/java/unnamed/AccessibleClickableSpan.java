package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * {@link android.text.style.ClickableSpan} that forwards clicks as an action
 * on an {@link AccessibilityNodeWrapper}, passing the span id.
 */
public final class AccessibleClickableSpan extends ClickableSpan {

    private final int spanId;

    private final AccessibilityNodeWrapper callback;

    private final int position;

    public AccessibleClickableSpan(int spanId, AccessibilityNodeWrapper callback, int position) {
        this.spanId = spanId;
        this.callback = callback;
        this.position = position;
    }

    /**
     * The receiver reads the span id under "ACCESSIBILITY_CLICKABLE_SPAN_ID" from the arguments.
     * The action targets the stored position.
     */
    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        callback.performAction(position, arguments);
    }
}
