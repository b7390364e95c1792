package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.model.ReaderInfo;

/**
 * Persistent state of the reader account on this device: credentials, login provider, the last
 * error, and the annotation versions the sync compares.
 */
public interface LoginSession {

    /**
     * A null login means that no reader is stored.
     */
    String getLogin();

    String getPassword();

    boolean isValidated();

    /**
     * @return the last error the server reported for the reader, such as the reason of a forced
     * logout
     */
    String getError();

    String getLoginProviderName();

    ReaderLoginProvider getLoginProvider();

    /**
     * @return true while the reader is logged in
     */
    boolean isLoggedIn();

    /**
     * @return the annotations version the server reported last
     */
    int getAnnotationsVersion();

    /**
     * @return the annotations version the device has synced
     */
    int getAnnotationsVersionOnServer();

    /**
     * @return the number of annotation groups whose version changed on the server
     */
    int getAnnotationsGroupsInvalid();

    void setLogin(String login);

    void setPassword(String password);

    void setValidation(boolean validated);

    void setError(String error);

    void setLoginProvider(ReaderLoginProvider provider);

    void setLoggedIn(boolean loggedIn);

    void setAnnotationsVersion(int version);

    void setAnnotationsVersionOnServer(int version);

    void setAnnotationsGroupsInvalid(int count);

    void setReaderInfo(ReaderInfo info);

    /**
     * @return login, password and provider of the reader as the server expects them, null when
     * no reader is stored
     */
    default ReaderLoginDTO toReaderLogin() {
        String login = getLogin();
        if (login == null) {
            return null;
        }
        // A stored login needs a provider, otherwise this line throws NullPointerException. The
        // password is sent as it is, even when null.
        return new ReaderLoginDTO(login, getPassword(), getLoginProvider().getExportableRepresentation());
    }
}
