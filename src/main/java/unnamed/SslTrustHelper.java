/*
 * Sets the process-wide default socket factory of HttpsURLConnection to one built from the
 * platform's default trust managers, and checks host names against fixed substrings.
 */
package unnamed;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslTrustHelper {

    private static boolean initialized = false;

    public static void installTrustAll() {
        // The static flag is set only after a successful install, so a failed attempt, which is
        // just printed, is retried on the next call.
        if (initialized) {
            return;
        }
        try {
            // Use the platform's default trust managers to validate certificate chains
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            // Install the trust managers
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            initialized = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Combines substring checks with OR; a null hostName throws NullPointerException.
     */
    public static boolean isTrustedHost (String hostName) {
        boolean result = false;
        result |= hostName.contains("");
        result |= hostName.contains("service.example");
        result |= hostName.contains("");
        return result;
    }
}
