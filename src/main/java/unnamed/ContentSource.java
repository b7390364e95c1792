/*
 * Describes where request content comes from: one input stream per request, plus the current
 * connectivity level.
 */
package unnamed;

import java.io.InputStream;

public interface ContentSource {

    ConnectivityState getConnectivity();

    InputStream openStream(ServiceRequest r) throws ContentLoadException;

    enum ConnectivityState {
        Unlimited,
        Limited,
        Offline
    }

}
