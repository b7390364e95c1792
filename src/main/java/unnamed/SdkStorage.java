package unnamed;

import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.model.Group;

import java.util.List;

/**
 * The reader account and annotation service as the app uses it: login, registration, password,
 * gadgets of the reader, annotation sync and the annotation groups with their sharing and
 * subscription. Outcomes reach the {@link ReaderService.ReaderCallback} listeners.
 */
public interface SdkStorage extends ReaderService {

    //---- reader account -------------------------------------------------

    /**
     * Logs the reader in with login and password.
     */
    void login(String login, String password, Localization localization);

    /**
     * Logs the reader out on the server; the local data of the reader is removed when the server
     * confirms.
     */
    void logout();

    /**
     * Logs the reader in with the result of the RABRS authorization page.
     */
    void loginWithRabrs(String login, String token, String accountId);

    /**
     * Asks the server for the link of the RABRS authorization page; it arrives as onRabrsAuth.
     */
    void authenticateRabrs(String redirectUrl);

    /**
     * Registers a reader account with login and password.
     */
    void register(String login, String password, Localization localization);

    /**
     * Sends the login e-mail of an account that is not activated yet again.
     */
    void requestRegistration(String login, Localization localization);

    /**
     * Sends the login e-mail with the password again.
     */
    void restorePassword(String login, Localization localization);

    /**
     * Takes only the new password; the change applies to the reader who is logged in.
     */
    void changePassword(String newPassword);

    /**
     * Belongs with the account methods above; the value may change with login and logout.
     */
    String getUserName();

    /**
     * @return the last error the server reported for the reader, null if none
     */
    String getLastError();

    /**
     * Marks the reader as logged out for the given reason (a server error code).
     */
    void setReaderId(String reason);

    /**
     * @return true when a reader has credentials stored but is not logged in
     */
    boolean hasPendingLogin();

    /**
     * Logs the reader in again with the stored credentials.
     */
    void completeLogin();

    /**
     * Computes the state of the reader account again.
     */
    void refresh();

    //---- gadgets of the reader -----------------------------------------

    void loadGadgets(String login, String password, ReaderLoginProvider provider);

    /**
     * The mac picks the gadget to drop. The login, password and provider are passed as for
     * loadGadgets.
     */
    void disassociateGadget(String mac, String login, String password, ReaderLoginProvider provider);

    //---- sync ------------------------------------------------------------

    /**
     * @return true when there are no local changes and the server has no newer annotations
     */
    boolean isInSync();

    /**
     * Recomputes the sync state and tells the listeners when it changed.
     *
     * @return true when in sync
     */
    boolean updateSyncState();

    /**
     * Asks the server whether it has newer annotations.
     */
    void startSync();

    /**
     * Asks the active endpoint whether the reader has read rights; the result arrives as
     * onReadRights or onReadRightsFailed.
     */
    void requestReadRights();

    /**
     * Computes the sync state again after the local data changed outside the service.
     */
    void invalidate();

    /**
     * @return the pages of the version that carry annotations
     */
    List<Integer> getMarkedPages(long versionId);

    //---- groups ----------------------------------------------------------

    String getSelectedGroupUuid();

    /**
     * The uuid set here is the one getSelectedGroupUuid returns.
     */
    void setSelectedGroup(String groupUuid);

    /**
     * Shares the group under the given name; the link arrives as onShareCreated.
     */
    void shareGroup(Group group, String shareName);

    /**
     * Counterpart of shareGroup, for a group that is shared now.
     */
    void unshareGroup(Group group);

    /**
     * Loads the share link of a shared group; it arrives as onShareInfoLoaded.
     */
    void requestShareInfo(Group group);

    /**
     * Loads the annotations of the group again from the server.
     */
    void updateGroupVersion(Group group);

    /**
     * Removes a subscribed group: unsubscribes from it on the server.
     */
    void clearGroup(String groupUuid);

    /**
     * Loads the subscription info of a shared group; it arrives as onGroupSubscribeInfo.
     */
    void requestSubscribeInfo(String shareUuid);

    /**
     * Subscribes the reader to the shared group.
     */
    void subscribeGroup(String shareUuid, String groupUuid);
}
