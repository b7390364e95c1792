/*
 * Looks up a header value in a map of header maps. The outer key is the URI string, or else a
 * given switchboard key, and an optional prefix is joined onto the header name.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

import javax.annotation.Nullable;

public final class UriHeaders {
    private final Map<String, Map<String, String>> headersByUri;

    UriHeaders(Map<String, Map<String, String>> headersByUri) {
        this.headersByUri = headersByUri;
    }

    @Nullable
    public final String getHeader(@Nullable Uri uri, @Nullable String switchboardKey, @Nullable String variableModuleIdSuffix, String headerName) {
        if (uri != null) {
            // A non-null uri takes precedence over switchboardKey; with both null there is no key,
            // and the lookup returns null.
            switchboardKey = uri.toString();
        } else if (switchboardKey == null) {
            return null;
        }

        Map<String, String> headers = this.headersByUri.get(switchboardKey);

        if (headers == null) {
            return null;
        }

        // With variableModuleIdSuffix "m1:" and headerName "Auth", the lookup uses "m1:Auth".
        if (variableModuleIdSuffix != null) {
            String prefix = String.valueOf(variableModuleIdSuffix);
            String name = String.valueOf(headerName);
            StringBuilder builder = new StringBuilder(name.length() + prefix.length());
            builder.append(prefix);
            builder.append(name);
            headerName = builder.toString();
        }

        return headers.get(headerName);
    }
}
