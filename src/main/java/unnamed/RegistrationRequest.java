/*
 * Registration request named registrationandroid with a trailing space that supports only PDF.
 * createRequest wraps the API context in a new ConnectionProvider. getSupportedFormats returns the
 * same static array on each call.
 */
package unnamed;

import com.cyvotra.mylbw.model.Document;

public class RegistrationRequest extends BaseRequest {

    private static final Document.DocumentFormat[] SUPPORTED_FORMATS = new Document.DocumentFormat[]{Document.DocumentFormat.PDF};

    public RegistrationRequest(ApiContext context) {
        super(context);
    }

    @Override
    public Request createRequest() {
        return new ConnectionProvider(apiContext);
    }

    @Override
    public String getRequestName() {
        return "registrationandroid ";
    }

    @Override
    public Document.DocumentFormat[] getSupportedFormats() {
        return SUPPORTED_FORMATS;
    }
}
