package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of server requests whose response is a stream to be stored (downloads).
 */
public abstract class ServiceTask extends HttpTask {

    public ServiceTask(ApiContext context, TaskType type) {
        super(context, type);
    }

    @Override
    protected void handleResponse(InputStream body) throws IOException {
        // The body goes to saveStream unread; this class neither reads nor closes it itself.
        saveStream(body);
    }

    /**
     * Stores the response body.
     */
    protected abstract void saveStream(InputStream body) throws IOException;
}
