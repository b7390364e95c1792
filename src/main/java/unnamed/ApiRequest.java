package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * A call of a Play services API made through a connected api client; the client runs it with
 * {@link #execute} and its status comes back through {@link #setResult}.
 */
abstract class ApiRequest {
    private final com.google.android.gms.common.api.GoogleApiClient client;
    /**
     * Null until the client sets the status.
     */
    private Status result;

    ApiRequest(com.google.android.gms.common.api.GoogleApiClient client) {
        this.client = client;
    }

    protected abstract void execute(com.google.android.gms.common.api.Api.AnyClient client);

    /**
     * Final, so subclasses cannot change how the status is received.
     */
    final void setResult(Status result) {
        this.result = result;
    }
}
