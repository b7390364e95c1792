package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the Play services authentication service.
 */
public interface AuthService extends IInterface {
}
