// Stand-in for androidx.core.content.a, the short class name under which the code also uses
// androidx.core.content.ContextCompat (AndroidX Core); one class with it.
// a(Context, String) = checkSelfPermission(Context, String).
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a extends ContextCompat {

    protected a() {
    }

    /** = checkSelfPermission(Context, String) */
    public static int a(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
