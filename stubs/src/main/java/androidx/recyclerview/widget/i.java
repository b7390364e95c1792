// Stand-in for androidx.recyclerview.widget.DividerItemDecoration under its obfuscated name `i` (AndroidX
// RecyclerView): the same divider decoration.
package androidx.recyclerview.widget;

import android.content.Context;

public class i extends DividerItemDecoration {
    public i(Context context, int orientation) {
        super(context, orientation);
    }
}
