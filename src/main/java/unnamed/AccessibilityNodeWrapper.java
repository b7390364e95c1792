package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility node (androidx core library copy) that the clickable spans act on.
 */
public final class AccessibilityNodeWrapper {

    /**
     * Every call goes straight to this node.
     */
    private final AccessibilityNodeInfo info;

    public AccessibilityNodeWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /**
     * Performs the accessibility action with its arguments on the node; true when it was performed.
     */
    public boolean performAction(int action, Bundle arguments) {
        return info.performAction(action, arguments);
    }
}
