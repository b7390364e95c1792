/*
 * Lazily creates one shared PermissionChecker. It uses the first caller's application context when
 * that is non-null, otherwise the given context; later contexts are ignored.
 */
package unnamed;

import android.content.Context;

public class ServiceLocator {

	private PermissionChecker manager = null;

	private static ServiceLocator INSTANCE = new ServiceLocator();

	public static PermissionChecker getManager(Context context) {
		return INSTANCE.getOrCreate(context);
	}

	private synchronized final PermissionChecker getOrCreate(Context context) {
		if (manager == null) {
			Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			manager = new PermissionChecker(ctx);
		}
		return manager;
	}
}
