/*
 * Passes a numeric status code from a SimpleTask callback to a Google Play services result holder,
 * wrapped in a Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

final class StatusCallbackAdapter extends SimpleTask {
    private final com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder<Status> callback;

    public StatusCallbackAdapter(com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder<Status> callback) {
        this.callback = callback;
    }

    @Override
    public final void onStatusCode(int statusCode) {
        callback.setResult(new Status(statusCode));
    }
}
