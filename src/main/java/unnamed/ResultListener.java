package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Hands the status code of a remote call on to the task that made it.
 */
final class ResultListener extends SimpleTask {
    private final ApiRequest task;

    ResultListener(ApiRequest task) {
        this.task = task;
    }

    @Override
    public void onStatusCode(int statusCode) {
        // The raw code is wrapped in a Status and set as the task's result.
        task.setResult(new Status(statusCode));
    }
}
