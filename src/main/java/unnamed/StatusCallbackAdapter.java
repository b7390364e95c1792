package unnamed;

import com.google.android.gms.common.api.Status;

final class StatusCallbackAdapter extends SimpleTask {
    private final com.google.android.gms.common.api.internal.d<Status> callback;

    public StatusCallbackAdapter(com.google.android.gms.common.api.internal.d<Status> callback) {
        this.callback = callback;
    }

    @Override
    public final void onStatusCode(int statusCode) {
        callback.a(new Status(statusCode));
    }
}
