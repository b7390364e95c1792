/*
 * openStream builds an HttpURLConnection from the request's URL, method, Accept value and headers,
 * and writes a body only for POST. A status of 400 or above becomes an HttpStatusException;
 * otherwise the response body is wrapped so that reads report progress and close disconnects.
 * writeBody chooses between a plain fixed-length body and a multipart body assembled by writePart.
 * getConnectivity reports offline, metered or unmetered from the active network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends {@link ServiceRequest}s over HTTP. The JSON body goes as the request body; a request
 * with attachments is sent as multipart/form-data with the JSON body in the part "body" and the
 * attachments in the parts "attachment0", "attachment1" ... An HTTP error status becomes an
 * {@link HttpStatusException} carrying the server's {@link BaseResponse} when the error body is
 * one.
 */
public class HttpContentSource implements ContentSource {
    private static final Logger3 LOG = TagLogger.getLogger(HttpContentSource.class);
    /**
     * Timeouts are in milliseconds: 15 s to connect and 60 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private final Context context;

    public HttpContentSource(Context context) {
        this.context = context;
    }

    @Override
    public ConnectivityState getConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager counts as offline, the same as no connected network.
        if (info == null || !info.isConnected()) {
            return ConnectivityState.Offline;
        }
        return manager.isActiveNetworkMetered() ? ConnectivityState.Limited : ConnectivityState.Unlimited;
    }

    @Override
    public InputStream openStream(ServiceRequest r) throws ContentLoadException {
        String url = r.buildUrl();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(r.getMethod().name());
            connection.setRequestProperty("Accept", r.getAccept());
            if (r.getCallback() != null) {
                // Callback headers are set first so that request headers with the same name
                // replace them, since setRequestProperty overwrites.
                setHeaders(connection, r.getCallback().getHeaders());
            }
            setHeaders(connection, r.getHeaders());
            if (r.getMethod() == ServiceRequest.HttpMethod.POST) {
                writeBody(connection, r);
            }
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw statusError(connection, status);
            }
            InputStream body = connection.getInputStream();
            return new ResponseStream(body, connection, r.getResponseHandler());
        } catch (IOException e) {
            // The connection is dropped on failure; on success it stays open until the
            // ResponseStream is closed.
            if (connection != null) {
                connection.disconnect();
            }
            LOG.warn("request {} failed", e, url);
            throw new ContentLoadException("connection.failed: " + e.getMessage(), e);
        }
    }

    private static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    private static void writeBody(HttpURLConnection connection, ServiceRequest r) throws IOException {
        // A null body is sent as zero bytes.
        byte[] body = r.getBody() == null ? new byte[0] : r.getBody().getBytes(StandardCharsets.UTF_8);
        List<InputStream> attachments = r.getAttachments();
        connection.setDoOutput(true);
        if (attachments == null) {
            connection.setRequestProperty("Content-Type", r.getContentType());
            // The size is known, so the body streams with a fixed Content-Length instead of being
            // buffered.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return;
        }
        // The random UUID makes it unlikely that the boundary appears inside the JSON or the
        // attachment bytes.
        String boundary = "----" + UUID.randomUUID();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // A chunk length of 0 picks the default chunk size, because the attachment lengths are not
        // known up front.
        connection.setChunkedStreamingMode(0);
        try (OutputStream out = connection.getOutputStream()) {
            writePart(out, boundary, "body", "application/json; charset=UTF-8", new ByteArrayInputStream(body));
            for (int i = 0; i < attachments.size(); i++) {
                writePart(out, boundary, "attachment" + i, "application/octet-stream", attachments.get(i));
            }
            // The closing delimiter, ending in two dashes, follows the last part.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static void writePart(OutputStream out, String boundary, String name, String type, InputStream content)
            throws IOException {
        // The part name is also the filename; for example, attachment0 gets filename attachment0.
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: " + type + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        // try-with-resources closes each attachment stream after it is copied, so callers cannot
        // reuse those streams.
        try (InputStream in = content) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
    }

    private static HttpStatusException statusError(HttpURLConnection connection, int status) {
        // Default message, for example http.404, kept when the error body is absent, cannot be
        // parsed or has no message.
        String message = "http." + status;
        BaseResponse response = null;
        try (InputStream error = connection.getErrorStream()) {
            if (error != null) {
                response = JsonDecoder.decode(error, BaseResponse.class);
            }
        } catch (IOException | RuntimeException e) {
            LOG.debug("error body of status {} is no server response", status);
        } finally {
            // Disconnected here in every case, because the caller throws instead of returning a
            // stream.
            connection.disconnect();
        }
        if (response != null && response.getMessage() != null && !response.getMessage().isEmpty()) {
            message = response.getMessage();
        }
        return new HttpStatusException(status, message, response);
    }

    /**
     * Body of a response: reports the percentage read to the request's handler and closes the
     * connection when closed.
     */
    private static final class ResponseStream extends FilterInputStream {
        private final HttpURLConnection connection;
        private final DoubleListener progress;
        /**
         * Taken from Content-Length; -1 when the server sends none.
         */
        private final long length;
        private long read;
        /**
         * Starts at -1, so the first computed percentage is always reported, and with an unknown
         * length none ever is.
         */
        private int percent = -1;

        ResponseStream(InputStream in, HttpURLConnection connection, DoubleListener progress) {
            super(in);
            this.connection = connection;
            this.progress = progress;
            this.length = connection.getContentLengthLong();
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count(1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int n = super.read(buffer, offset, count);
            // FilterInputStream.read(byte[]) calls this method, so reads through either array
            // overload are each counted once.
            if (n > 0) {
                count(n);
            }
            return n;
        }

        private void count(int n) {
            read += n;
            // For example, a length of 2000 after 500 bytes gives 100*500/2000 = 25; the product
            // is computed in long, so large bodies do not overflow.
            int now = length > 0 ? (int) (100 * read / length) : -1;
            // Reported only when the whole percentage changes, so the handler gets at most one
            // call per percent.
            if (progress != null && now != percent) {
                percent = now;
                progress.onValue(now);
            }
        }

        @Override
        public void close() throws IOException {
            // The connection is disconnected even if closing the body stream throws.
            try {
                super.close();
            } finally {
                connection.disconnect();
            }
        }
    }
}
