/*
 * Immutable options value whose private constructor sets every field to false or null, whatever
 * arguments it is given. It is constructed only once, for DEFAULT in the static initializer, so
 * every getter returns false or null.
 */
package unnamed;

public final class CredentialOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {
    /**
     * The shared instance for callers; no other instance can be made, because the constructor is
     * private and Builder declares nothing.
     */
    public static final CredentialOptions DEFAULT;
    private final String accountName;
    private final boolean allowSave;
    private final String sessionToken;
    private final boolean forceSave;
    private final boolean keepSession;
    private final boolean hasPassword;
    /**
     * Boxed so that an absent timestamp can be null, which is what every instance holds.
     */
    private final Long firstTimestamp;
    private final Long lastTimestamp;

    static {
        new Builder();
        DEFAULT = new CredentialOptions(false, false, null, false, null, false, null, null);
    }

    public final Long getFirstTimestamp() {
        return this.firstTimestamp;
    }

    public final String getSessionToken() {
        return this.sessionToken;
    }

    public final Long getLastTimestamp() {
        return this.lastTimestamp;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final boolean hasPassword() {
        return this.hasPassword;
    }

    public final boolean allowsSave() {
        return this.allowSave;
    }

    public final boolean forcesSave() {
        return this.forceSave;
    }

    public final boolean keepsSession() {
        return this.keepSession;
    }

    public static final class Builder {
    }

    // The arguments are ignored; every instance holds the default values.
    private CredentialOptions(boolean forceSave, boolean allowSave, String accountName, boolean hasPassword,
            String sessionToken, boolean keepSession, Long firstTimestamp, Long lastTimestamp) {
        this.forceSave = false;
        this.allowSave = false;
        this.accountName = null;
        this.hasPassword = false;
        this.keepSession = false;
        this.sessionToken = null;
        this.firstTimestamp = null;
        this.lastTimestamp = null;
    }
}
