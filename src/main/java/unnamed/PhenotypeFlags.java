/*
 * Checks once per process whether the phenotype content provider is usable. The provider must
 * resolve to the gms package, unless the caller is that package itself. That package must also be
 * installed with a bit from mask 129 set in its flags. The answer is cached in a volatile field
 * under double-checked locking. A URI with any other authority is logged and answered false
 * without touching the cache.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

public final class PhenotypeFlags {

    private static volatile OptionalValue<Boolean> cachedFlag = OptionalValue.absent();
    private static final Object lock = new Object();

    /** The content URI under which the phenotype provider serves the flags of a package. */
    static Uri uriFor(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }

    private static boolean isGmsInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
        return (applicationInfo.flags & 129) != 0;
    }

    public static boolean getFlag(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if (!"com.google.android.gms.phenotype".equals(authority)) {
            // The number only sizes the builder's initial capacity; String.valueOf turns a null
            // authority into "null" instead of throwing.
            int length = String.valueOf(authority).length() + 91;
            Log.e("PhenotypeClientHelper", new StringBuilder(length).append(authority).append(" is an unsupported authority. Only com.google.android.gms.phenotype authority is supported.").toString());
            return false;
        } else {
            if (!cachedFlag.isPresent()) {
                synchronized (lock) {
                    // Checked again under the lock so a thread that waited does not resolve the
                    // provider a second time.
                    if (cachedFlag.isPresent()) {
                        return cachedFlag.get().booleanValue();
                    }
                    boolean z = true;
                    if (!"com.google.android.gms".equals(context.getPackageName())) {
                        ProviderInfo resolveContentProvider = context.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 0);
                        if (resolveContentProvider == null || !"com.google.android.gms".equals(resolveContentProvider.packageName)) {
                            z = false;
                        }
                    }
                    // Later calls ignore their own context: the first check decides for the whole
                    // process.
                    cachedFlag = OptionalValue.of(Boolean.valueOf(z && isGmsInstalled(context)));
                }
            }
            return cachedFlag.get().booleanValue();
        }
    }
}
