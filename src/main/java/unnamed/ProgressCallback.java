/*
 * Binder-style interface that reports one integer status as progress.
 */
package unnamed;

import android.os.IInterface;

public interface ProgressCallback extends IInterface {
    void onProgress(int status);
}
