package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;

/**
 * The server answered a request with an HTTP error status; the message is the server's message
 * when the body was a {@link BaseResponse}, else the status line.
 */
public class HttpStatusException extends ContentLoadException {
    /**
     * Stays the same for the life of the exception; the status code is kept whether or not the
     * server sent a message.
     */
    private final int statusCode;
    /**
     * Null when the error answer carried no server body.
     */
    private final BaseResponse response;

    public HttpStatusException(int statusCode, String message, BaseResponse response) {
        super(message);
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the server's response, or null if the body was none
     */
    public BaseResponse getResponse() {
        return response;
    }
}
