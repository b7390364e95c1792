/*
 * Models where a reader's login comes from: a SocialNet type and, for partner providers of type
 * OPEN_ID, a provider id. createFromExternalValue turns an incoming string into a shared constant
 * or a new partner provider, and getExportableRepresentation turns a provider back into a string.
 */
package com.cyvotra.mylbw.api.impl.dto;

public class ReaderLoginProvider {

    /**
     * DEFAULT uses the NONE type; the external value "NONE" matches it.
     */
    public static final ReaderLoginProvider DEFAULT = new ReaderLoginProvider(SocialNet.NONE);
    /**
     * EMPTY has a null type and a null id and is left out of PREDEFINED_TYPES, so no external
     * value resolves to it.
     */
    public static final ReaderLoginProvider EMPTY = new ReaderLoginProvider(null, null);
    public static final ReaderLoginProvider FACEBOOK = new ReaderLoginProvider(SocialNet.FACEBOOK);
    public static final ReaderLoginProvider TWITTER = new ReaderLoginProvider(SocialNet.TWITTER);
    public static final ReaderLoginProvider GOOGLE = new ReaderLoginProvider(SocialNet.GOOGLEPLUS);
    public static final ReaderLoginProvider RABRS = new ReaderLoginProvider(SocialNet.RABRS);

    /**
     * Only these five are matched by createFromExternalValue.
     */
    public static final ReaderLoginProvider[] PREDEFINED_TYPES = {DEFAULT, FACEBOOK, TWITTER, GOOGLE, RABRS};

    private final String providerId;
    private final SocialNet type;

    /**
     * Leaves providerId null, so passing SocialNet.OPEN_ID here gives a partner provider whose
     * exportable form is null.
     */
    public ReaderLoginProvider(SocialNet type) {
        this.type = type;
        providerId = null;
    }

    private ReaderLoginProvider(SocialNet type, String providerId) {
        this.type = type;
        this.providerId = providerId;
    }

    public ReaderLoginProvider(String providerId) {
        type = SocialNet.OPEN_ID;
        this.providerId = providerId;
    }

    /**
     * @param value provider string representation from outside; unknown values become partner providers
     */
    public static ReaderLoginProvider createFromExternalValue(String value) {
        // Matches on the type's toString, ignoring case, and returns the shared instance, so
        // GOOGLE is found by SocialNet.GOOGLEPLUS's string. If SocialNet.FACEBOOK prints as
        // FACEBOOK, "facebook" yields FACEBOOK. Values such as "acme", or null, match nothing and
        // produce a new OPEN_ID provider with that value as its id.
        for (ReaderLoginProvider socialNet : PREDEFINED_TYPES) {
            if (socialNet.getType().toString().equalsIgnoreCase(value)) {
                return socialNet;
            }
        }
        return new ReaderLoginProvider(value);
    }

    /**
     * Provider id for partner providers, otherwise the type name.
     */
    public String getExportableRepresentation() {
        return isPartnerProvider()? providerId : type.toString();
    }

    public String getProviderId() {
        return providerId;
    }

    public SocialNet getType() {
        return type;
    }

    public boolean isPartnerProvider() {
        return this.type == SocialNet.OPEN_ID;
    }
}
