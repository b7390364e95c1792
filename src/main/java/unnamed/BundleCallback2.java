/*
 * Binder-style interface with one callback that receives a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback2 extends IInterface
{
    void deliver(final Bundle p0);
}
