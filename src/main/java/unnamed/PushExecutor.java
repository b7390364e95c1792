package unnamed;

/**
 * Sends the device's push (FCM) token to the server (pushNotifications/setdevicetoken).
 */
public class PushExecutor extends BaseService {

    public PushExecutor(ApiContext context) {
        super(context);
    }

    /**
     * Sends the token and waits for the answer; call it off the main thread.
     *
     * @throws ApiException when the server did not take the token
     */
    public void sendToken(String token) {
        // The anonymous callback can only write to a final holder, so the error comes back through
        // this one-slot array.
        ApiException[] failure = new ApiException[1];
        RegisterPushTokenRequest task = submitRequest(new RegisterPushTokenRequest(getSession(), token), new TaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ApiException error) {
                failure[0] = error;
            }
        });
        try {
            // Blocks until the request has run, so the failure slot is filled before it is read.
            getSession().getEntityStore().awaitCompletion(task);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interrupt into an ApiException.
            Thread.currentThread().interrupt();
            throw new ApiException(task, "push token not sent: interrupted", e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
