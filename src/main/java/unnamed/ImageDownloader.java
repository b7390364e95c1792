package unnamed;

import java.io.InputStream;

/**
 * Opens the stream of an image from its uri; failures are thrown unchecked.
 */
public interface ImageDownloader {

    InputStream openStream(String uri, Object extra);

    /**
     * Where an image comes from, read from the start of its uri.
     */
    enum Scheme {
        HTTP("http://"),
        HTTPS("https://"),
        FILE("file://"),
        CONTENT("content://"),
        UNKNOWN("");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        public static Scheme ofUri(String uri) {
            // A null uri gives UNKNOWN.
            if (uri != null) {
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && uri.regionMatches(true, 0, scheme.prefix, 0, scheme.prefix.length())) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
