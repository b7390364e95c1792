/*
 * Sends calls over a Binder to a remote event handler. Each method fills a parcel from obtainData
 * and sends it with a transaction code; getEventCount also reads one int from the reply and
 * recycles it.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EventHandlerProxy extends RemoteProxyBase implements IEventHandler {
	EventHandlerProxy(IBinder b) {
		super(b, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
	}

	public final int getEventCount() throws RemoteException {
		Parcel retval = this.transact(2, this.obtainData());
		int c = retval.readInt();
		retval.recycle();
		return c;
	}

	/**
	 * Origin, name, params and timestamp are written in that order, and the receiving side must
	 * read them in the same order for code 1; no reply is read.
	 */
	public final void logEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException {
		Parcel data = this.obtainData();
		data.writeString(origin);
		data.writeString(name);
		ParcelUtils.writeParcelable(data, params);
		data.writeLong(timestamp);
		this.transactVoid(1, data);
	}
}
