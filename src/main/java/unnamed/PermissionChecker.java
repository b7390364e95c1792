/*
 * Wraps a Context for permission and package queries, and most methods forward directly to Context
 * or its PackageManager. isCallerInstantApp decides whether the binder caller is an instant app.
 * isPackageOfUid checks that a package name belongs to a uid, using AppOpsManager on KitKat and
 * later and scanning the uid's packages on earlier versions.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

public class PermissionChecker {
    private final Context context;

    /**
     * Construct a new {@link PermissionChecker} with the specified context.
     */
    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns zero if the permission is granted to the calling process or this one, -1 otherwise.
     *
     * @param permissionName The name of the requested permission.
     */
    public int checkCallingPermission(String permissionName) {
        return context.checkCallingOrSelfPermission(permissionName);
    }

    /**
     * PackageManager returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for the named
     * package.
     */
    public int checkPermission2(String perm, String packageName){
        return context.getPackageManager().checkPermission( perm, packageName);
    }

    public ApplicationInfo getAppInfo( String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo( packageName, flags);
    }

    public final PackageInfo getSignedPackageInfo(String packageName, int flags, int sdkVersion) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES, so the returned info carries the package's
        // signatures.
        return context.getPackageManager().getPackageInfo(packageName, 64);
    }

    public boolean isCallerInstantApp() {
        // A call from inside this process is answered from this process's own context.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp2(context);
        }
        // PackageManager.isInstantApp(String) exists only from Android O. An unknown uid, for
        // which getNameForUid returns null, also falls through to false.
        if (com.google.android.gms.common.util.PlatformVersion.isAtLeastO()) {
            final String packageName = context.getPackageManager().getNameForUid(
                    Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String pkgName){
        // "appops" is Context.APP_OPS_SERVICE. checkPackage throws SecurityException when the
        // package does not belong to the uid, and that exception is what turns into false.
        if( com.google.android.gms.common.util.PlatformVersion.isAtLeastKitKat()){
            try{
                ((AppOpsManager)context.getSystemService("appops")).checkPackage( uid, pkgName);
            return true;
            } catch( SecurityException x){
                return false;
            }
        }
        // The pre-KitKat path is an exact name match among the uid's packages. A null name or no
        // packages gives false.
        String[] pkgs = context.getPackageManager().getPackagesForUid( uid);
        if( pkgName != null && pkgs != null){
            for( int i = 0; i < pkgs.length; i++){
                if( pkgName.equals( pkgs[i])){
                    return true;
                }
            }
        }
        return false;
    }

    public final String[] getPackagesForUid2( int uid){
        return context.getPackageManager().getPackagesForUid( uid);
    }

    public PackageInfo getPackageInfo2( String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo( pkgName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with flags 0, then resolves its display label.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo( packageName, 0));
    }

}
