/*
 * Binder wrapper that keeps the remote IBinder and returns it from asBinder; the descriptor is not
 * stored.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteProxy2 implements IInterface {
    private final IBinder remote;

    protected RemoteProxy2(IBinder remote, String descriptor) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
