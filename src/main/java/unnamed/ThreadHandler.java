/*
 * Handler bound to a given Looper, optionally with a Callback. dispatchMessage is final, so
 * subclasses cannot change how messages are dispatched.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThreadHandler extends Handler {
    public ThreadHandler( Looper looper){
        super( looper);
    }

    public ThreadHandler( Looper looper, Handler.Callback cbk){
        super( looper, cbk);
    }

    @Override
    public final void dispatchMessage( Message msg){
        super.dispatchMessage( msg);
    }
}
