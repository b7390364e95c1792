/*
 * Value key pairing an access token and an application id; two keys built from equal strings find
 * the same map entry.
 */
package unnamed;

import java.util.Objects;

/**
 * Key of the events of one access token and application.
 */
class SessionKey {
    private final String accessToken;
    private final String applicationId;

    SessionKey(String accessToken, String applicationId) {
        this.accessToken = accessToken;
        this.applicationId = applicationId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionKey)) {
            return false;
        }
        SessionKey other = (SessionKey) o;
        // Objects.equals lets either field be null, and two nulls match.
        return Objects.equals(accessToken, other.accessToken) && Objects.equals(applicationId, other.applicationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessToken, applicationId);
    }
}
