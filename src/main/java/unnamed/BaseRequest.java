package unnamed;

import com.cyvotra.mylbw.model.Document;

/**
 * What the SDK needs to know of the platform it runs on: where its database connections come
 * from, the name the client registers under and the document formats its reader opens.
 */
public abstract class BaseRequest {

    protected final ApiContext apiContext;

    protected BaseRequest(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    /**
     * @return a new source of database connections
     */
    public abstract Request createRequest();

    public abstract String getRequestName();

    public abstract Document.DocumentFormat[] getSupportedFormats();
}
