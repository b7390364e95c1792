package unnamed;

import android.os.IInterface;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Binder interface that maps one bundle to another.
 */
public interface BundleCallback extends IInterface {
    /**
     * Handles the given bundle.
     *
     * @param bundle the input data
     * @return the result bundle
     */
    Bundle handle(Bundle bundle) throws RemoteException;
}
