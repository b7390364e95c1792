/*
 * Persists the reader's login state as named entries in a SettingsStore built from the context's
 * properties. Each getter reads one key and the matching setter writes the same key, with missing
 * boolean entries read as false and missing integer entries as 0. The login provider is split over
 * two keys, the social network type and a provider id, which setLoginProvider writes and
 * getLoginProvider rebuilds.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.ReaderInfo;

/**
 * Simple implementation of LoginSession interface.
 */
public class ReaderSettings implements LoginSession {

    final private SettingsStore store;

    public ReaderSettings(ApiContext context) {
        this.store = new SettingsStore(context.getProperties());
    }

    //---- getters --------------------------------------------------------

    @Override
    public String getLogin() {
        return store.getString("reader.login");
    }

    @Override
    public String getPassword() {
        return store.getString("reader.password");
    }

    @Override
    public boolean isValidated() {
        // A missing entry is treated as false instead of being unboxed, which would throw a
        // NullPointerException.
        Boolean res = store.getBoolean("reader.validation");
        return null == res ? false : res;
    }

    @Override
    public String getError() {
        return store.getString("reader.error");
    }

    /**
     * @return the partner provider id, or the social network type name otherwise
     */
    @Override
    public String getLoginProviderName() {
        // Which branch applies depends on the provider that getLoginProvider rebuilds from the
        // stored keys.
        ReaderLoginProvider provider = getLoginProvider();
        if (provider.isPartnerProvider()) {
            return provider.getProviderId();
        } else {
            return provider.getType().toString();
        }
    }

    @Override
    public ReaderLoginProvider getLoginProvider() {
        // No stored network becomes NONE; OPEN_ID builds the provider from the stored provider id
        // instead of the network type; every other value builds it from the type.
        SocialNet socialNet = store.getAs("reader.socialnet", SocialNet.class);
        if (null == socialNet) {
            socialNet = SocialNet.NONE;
        } else if (socialNet == SocialNet.OPEN_ID) {
            String providerId = store.getString("reader.socialnet.provider");
            return new ReaderLoginProvider(providerId);
        }
        return new ReaderLoginProvider(socialNet);
    }

    @Override
    public boolean isLoggedIn() {
        Boolean res = store.getBoolean("reader.loggedIn");
        return null != res && res;
    }

    @Override
    public int getAnnotationsVersion() {
        // The value is unboxed only after the null check, so an absent key gives 0 instead of a
        // NullPointerException.
        Integer value = store.get("reader.annotationsVersion");
        return null == value ? 0 : value;
    }

    @Override
    public int getAnnotationsVersionOnServer() {
        Integer value = store.get("reader.annotationsVersionOnServer");
        return null == value ? 0 : value;
    }

    @Override
    public int getAnnotationsGroupsInvalid() {
        Integer value = store.get("reader.annotationsGroupsInvalid");
        return null == value ? 0 : value;
    }

    //---- setters --------------------------------------------------------

    @Override
    public void setLogin(String obj) {
        // Setters write straight through to the store with no check on the value.
        store.put("reader.login", obj);
    }

    @Override
    public void setPassword(String obj) {
        store.put("reader.password", obj);
    }

    @Override
    public void setValidation(boolean obj) {
        store.put("reader.validation", obj);
    }

    @Override
    public void setError(String obj) {
        store.put("reader.error", obj);
    }

    @Override
    public void setLoginProvider(ReaderLoginProvider obj) {
        // Both keys are written on every call, so type and provider id always come from the same
        // provider.
        store.put("reader.socialnet", obj.getType());
        store.put("reader.socialnet.provider", obj.getProviderId());
    }

    @Override
    public void setLoggedIn(boolean obj) {
        store.put("reader.loggedIn", obj);
    }

    @Override
    public void setAnnotationsVersion(int obj) {
        store.put("reader.annotationsVersion", obj);
    }

    @Override
    public void setAnnotationsVersionOnServer(int obj) {
        store.put("reader.annotationsVersionOnServer", obj);
    }

    @Override
    public void setAnnotationsGroupsInvalid(int obj) {
        store.put("reader.annotationsGroupsInvalid", obj);
    }

    @Override
    public void setReaderInfo(ReaderInfo obj) {
        store.put("reader.info", obj);
    }
}
