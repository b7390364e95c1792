package unnamed;

import com.cyvotra.mylbw.api.impl.dto.InstallationDTOv2;

/**
 * Identity of this client at the server: the build id (BID) of the app and the id of the
 * device (IFV).
 */
public class ClientInfo {

    /**
     * Platform the client runs on.
     */
    public enum Platform {
        /**
         * The only platform listed.
         */
        ANDROID
    }

    private final String bid;
    private final String ifv;

    /**
     * Both ids are stored as given; null is not checked.
     */
    public ClientInfo(String bid, String ifv) {
        this.bid = bid;
        this.ifv = ifv;
    }

    public String getBid() {
        return bid;
    }

    public String getIfv() {
        return ifv;
    }

    /**
     * @return the installation as sent at registration
     */
    public InstallationDTOv2 getInstallation() {
        // A new DTO on every call, so a caller changing it does not touch this object.
        InstallationDTOv2 installation = new InstallationDTOv2();
        installation.setBid(bid);
        installation.setIfv(ifv);
        return installation;
    }
}
