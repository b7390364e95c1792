package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Parameters logged with a codeless event. An {@link EventBinding} names the event only, so there are none.
 */
final class CodelessParameters {
    private CodelessParameters() {
    }

    static Bundle getParameters(EventBinding binding, View rootView, View hostView) {
        // A new empty Bundle on every call; the views are not read.
        return new Bundle();
    }
}
