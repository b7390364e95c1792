/*
 * Mutable holder for the settings of one HTTP call: method, URL parts, headers, body, content
 * type, stream attachments, an async flag and the objects that get the response. Callers fill it
 * through setters and addAttachment, and a sender reads it back through the getters and buildUrl.
 * Defaults are POST, a wildcard accept value and a UTF-8 wildcard content type.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRequest {
    private final Map<String, String> headers = new HashMap<>();
    private String accept = "*/*";
    private PrimaryStore callback;
    private String basePath;
    private String host;
    private String path;
    private HttpMethod method = HttpMethod.POST;
    private String contentType = "*/*; charset=UTF-8";
    private String body;
    /**
     * Stays null until the first addAttachment, so getAttachments returns null rather than an
     * empty list when nothing was attached.
     */
    private List<InputStream> attachments = null;
    private DoubleListener responseHandler;
    private boolean async;

    public int addAttachment(InputStream attachment) {
        if (this.attachments == null)
            this.attachments = new ArrayList<>();
        // The returned index is the attachment's position in order of adding: the first call
        // returns 0 and the second returns 1.
        int idx = this.attachments.size();
        this.attachments.add(attachment);
        return idx;
    }

    public String getAccept() {
        return this.accept;
    }

    public void setMethod(HttpMethod httpMethod) {
        this.method = httpMethod;
    }

    public void setResponseHandler(DoubleListener doubleKeyHandler) {
        this.responseHandler = doubleKeyHandler;
    }

    public enum HttpMethod {
        POST, GET
    }

    public void setBodyObject(Object object) {
        // Serializes through JsonParser and replaces any earlier body; the content type is left as
        // it was.
        setBody(JsonParser.toJson(object));
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public void setCallback(PrimaryStore callback) {
        this.callback = callback;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public List<InputStream> getAttachments() {
        return this.attachments;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBasePath() {
        return this.basePath;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBody() {
        return this.body;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public DoubleListener getResponseHandler() {
        return this.responseHandler;
    }

    public String getPath() {
        return this.path;
    }

    public PrimaryStore getCallback() {
        return this.callback;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so changes to it alter this request's headers.
        return this.headers;
    }

    public String buildUrl() {
        // Joins the parts with a slash only before the path: basePath "a/", host "h" and path "p"
        // give "a/h/p". A null part appears as the text "null".
        return getBasePath() + getHost() + "/" + getPath();
    }

    public String getHost() {
        return this.host;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public boolean isAsync() {
        return this.async;
    }

    @Override
    public String toString() {
        return "ServiceRequest[" + this.method + ":" + buildUrl() + "]";
    }
}
