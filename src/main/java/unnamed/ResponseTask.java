/*
 * Base for tasks whose response body is a BaseResponse. handleResponse parses the stream. A good
 * response is stored and passed to onParsed. A bad one notifies the error listeners and then fails
 * with an ApiException built from the server message, with the task itself as the error type.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;

import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseTask<T extends BaseResponse> extends ResponseParser<T> {
    public ResponseTask(ApiContext context) {
        super(context);
    }

    protected void failWithResponse(T response) {
        try {
            throw new ApiException(this, response.getMessage());
        } catch (Throwable thrown) {
            // ApiException is unchecked, so it passes through this rethrow unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void handleResponse(InputStream stream) throws IOException {
        BaseResponse response = (BaseResponse) this.parseStream(stream);
        // A null parse result ends handling silently, with neither success nor failure signalled.
        if (response == null) {
            return;
        }
        if (response.isOk()) {
            getResponse().result = (T) response;
            this.onParsed((T) response);
        } else {
            // Listeners hear about the server error before the exception is thrown.
            this.getContext().getErrorListeners().onServerError(response.getMessage());
            this.failWithResponse((T) response);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
