/*
 * IInterface wrapper that keeps the given IBinder and returns it from asBinder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteServiceProxy implements IInterface {
	
	private final IBinder binder;

	protected RemoteServiceProxy(IBinder binder, String descriptor) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

}
