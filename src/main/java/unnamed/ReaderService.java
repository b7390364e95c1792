package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.AnnotationStructure;
import com.cyvotra.mylbw.model.Group;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Client-side contract for reader accounts, gadgets, groups, annotations and stored files. Most
 * mutators return nothing, so outcomes, including failures, reach callers only through registered
 * {@link ReaderCallback} listeners.
 */
public interface ReaderService {

    //---- reader account -------------------------------------------------

    /**
     * Logs the reader in through an external login provider; a reader account is registered for
     * the provider's login first.
     */
    void loginWithProvider(String login, ReaderLoginProvider provider, Localization language);

    /**
     * @return the login of the reader, null when no reader is logged in
     */
    String getServerUrl();

    /**
     * Stores the login of the reader.
     */
    void setServerUrl(String login);

    String getReaderId();

    ReaderLoginProvider getLoginProvider();

    /**
     * @return true while a reader is logged in, so annotations are synced
     */
    boolean isSyncEnabled();

    //---- listeners --------------------------------------------------------

    /**
     * Listeners receive every event in ReaderCallback; a listener that is never passed to
     * removeListener stays registered.
     */
    void addListener(ReaderCallback listener);

    void removeListener(ReaderCallback listener);

    //---- results of the server checks, told by the tasks ---------------------

    /**
     * Result of the read-rights check of the active endpoint.
     */
    void onServerCheckResult(boolean hasRights);

    void onServerCheckFailed(ApiException error);

    /**
     * Name of a shared group and of its share, loaded for a subscription offer.
     */
    void onGroupSubscribeInfo(String shareUuid, String groupName, String shareName);

    void onGroupSubscribeInfoFailed(String shareUuid, ApiException error);

    //---- annotations ------------------------------------------------------

    /**
     * Gives the annotation a new uuid and stores it as new.
     *
     * @return the uuid
     */
    String exportAnnotation(Annotation annotation);

    /**
     * Stores a changed annotation.
     */
    void deleteAnnotation(Annotation annotation);

    /**
     * Removes the annotation with the uuid from the device.
     */
    void deleteAnnotation(String annotationUuid);

    Annotation findAnnotation(String annotationUuid);

    boolean canEditAnnotation(Annotation annotation);

    /**
     * @return the uuids of the groups the annotation belongs to
     */
    List<String> getAnnotationTags(String annotationUuid);

    /**
     * Replaces the groups of the annotation.
     */
    void setAnnotationGroups(Annotation annotation, List<String> groupUuids);

    /**
     * Gives the content a new uuid and stores it as new.
     *
     * @return the uuid
     */
    String getContentText(AnnotationContent content);

    void addAnnotationContent(AnnotationContent content);

    void deleteAnnotationContent(String contentUuid);

    List<AnnotationContent> getAnnotationContents(String annotationUuid);

    /**
     * Gives the place a new uuid and stores it as new.
     *
     * @return the uuid
     */
    String getPlaceText(AnnotationPlace place);

    void addAnnotationPlace(AnnotationPlace place);

    void deleteAnnotationPlace(String placeUuid);

    List<AnnotationPlace> getAnnotationPlaces(long versionId, int page);

    List<AnnotationPlace> getAnnotationPlacesForPage(long versionId);

    List<AnnotationPlace> getPlacesByStructure(String annotationUuid);

    List<AnnotationStructure> getAnnotationStructures(long versionId);

    /**
     * Stores the media file of an annotation content.
     */
    void uploadFile(String contentUuid, InputStream stream);

    File getLocalFile(String contentUuid);

    InputStream openFileStream(String contentUuid);

    /**
     * Sends the annotations of the version in the given groups to the e-mail address. The result
     * is delivered to the callback rather than returned, so callers must not expect the mail to
     * be sent when this method returns.
     */
    void createAnnotationStructure(long versionId, String email, Localization locale, String[] groupUuids, TaskCallback callback);

    /**
     * Uploads the local changes of annotations, places, contents and groups and loads those of
     * the server.
     */
    void flushPendingChanges();

    /**
     * Runs an arbitrary task through the service, letting callers order their work relative to its
     * own operations.
     */
    void runInBackground(Runnable task);

    //---- groups -----------------------------------------------------------

    List<Group> getGroups();

    List<Group> listGroups();

    Group getGroup(String groupUuid);

    /**
     * Gives the group a new uuid and stores it as new.
     *
     * @return the uuid
     */
    String addGroup(Group group);

    void updateGroup(Group group);

    void renameGroup(Group group, String name);

    /**
     * Loads the subscription info of the shared group.
     */
    void joinGroup(Group group);

    /**
     * Sends the local changes, new groups among them, and reloads the groups that need an update
     * from the server; the sync's listeners hear when it is done.
     */
    void syncGroups();

    /**
     * Deletes the group on the device: annotations that were only in it are deleted, the others
     * leave it.
     */
    void deleteGroup(String groupUuid);

    /**
     * Events of the reader login providers (OpenID), told through {@link ReaderListeners}.
     */
    interface Listener {
        void onProvidersChanged();

        void onProvidersLoadError(ApiException error);

        void onProviderIconDownloaded(String url);

        void onProviderIconError(String url, ApiException error);

        void onProviderAuthorized(String readerId, String accessToken, String authCode);
    }

    /**
     * Events of the reader (annotation sync) service; ServiceListenerGroup fans them out.
     */
    interface ReaderCallback {
        void onLoginFailed(String authToken);
        void onBookDownloaded(String localId, String nativeId, String kind);
        void onAnnotationSaved(String s, ApiException error);
        void onGroupLoaded(ApiException error);
        void onReaderLoggedIn(ApiException error, ReaderLoginDTO readerLoginDTO);
        void onSyncFinished(boolean success);
        void onAnnotationUpdated(String s, ApiException error);
        void onGroupUpdated(ApiException error);
        void onConnectionChanged(boolean b);
        void onStart();
        void onAnnotationDeleted(String id);
        void onPlaceAdded(String s, String s1, String s2);
        void onContentAdded(String s, ApiException error);
        void onGroupRemoved(ApiException error);
        void onAuthChanged(boolean b);
        void onGadgetRequested(String id);
        void onGadgetsFound(List<GadgetNameAndMac> names);
        void onPageChanged(String s, String s1);
        void onPlaceChanged(String s, ApiException error);
        void onGroupCreated(ApiException error);
        void onFinish();
        void onErrorReceived(String error);
        void onStructureChanged(String id, ApiException error);
        void onStructureLoaded(ApiException error);
        void onCancel();
        void onFileSaved(String path);
        void onFileLoaded(ApiException error);
        void onRetry();
        void onPlaceRemoved(String s, ApiException error);
        void onContentRemoved(ApiException error);
        void onReset();
        void onTokenExpired(String error);
        void onLocaleChanged(String locale, ApiException error);
        void onReaderChanged(ApiException error);
        void onPause();
        void onStructureRemoved(String id, ApiException error);
        void onAnnotationCreated(ApiException error);
        void onWarning(String message);
        void onInfo(String message);
        void onResume();
        void onComplete();

        //---- reader account ----------------------------------------------

        /** The reader is logged in. */
        void onLoggedIn();

        /** The reader is logged out and the local data of the reader is removed. */
        void onLoggedOut();

        /** A login failed; the login details are handed back. */
        void onReaderLogin(ApiException error, ReaderLoginDTO login);

        void onReaderLoginError(ApiException error);

        void onReaderLogoutError(ApiException error);

        void onRegistration();

        void onReaderRegistrationError(ApiException error);

        void onPasswordSaved(String password);

        void onPasswordSavingError(ApiException error);

        /** The login e-mail was sent again. */
        void onRefresh();

        /** The link of the RABRS authorization page. */
        void onRabrsAuth(String link);

        void onRabrsError(ApiException error);

        void onReadRights(boolean success);

        void onReadRightsFailed(ApiException error);

        /** The reader is available again after a login; reader PAKs can be reconnected. */
        void onReconnected();

        void onAvailabilityChanged(boolean available);

        //---- gadgets of the reader ---------------------------------------

        void onGadgetListLoaded(List<GadgetNameAndMac> gadgets);

        void onLoadingError(ApiException error);

        /** A gadget was removed from the reader account. */
        void onPakLogout(String mac);

        void onGadgetsLoadError(String mac, ApiException error);

        //---- local data and sync ------------------------------------------

        void onLocalDataChanged();

        void onDataChanged(String reason);

        void onSyncCompleted();

        void onSyncFailed(ApiException error);

        /** The local annotations got in or out of sync with the server. */
        default void onSyncStateChanged(boolean inSync) {}

        //---- groups ------------------------------------------------------

        void onGroupShared(String groupUuid);

        void onGroupUnshared(String groupUuid);

        void onGroupUpdated(String groupUuid);

        void onGroupRemoved(String groupUuid);

        void onGroupShareFailed(String groupUuid, ApiException error);

        void onGroupUpdateFailed(String groupUuid, ApiException error);

        void onShareInfoLoaded(String groupUuid, String url, String shareName);

        void onShareInfoFailed(String groupUuid, ApiException error);

        void onShareCreated(String groupUuid, String url);

        void onShareCreateFailed(String groupUuid, ApiException error);

        /** Names of a shared group offered for subscription. */
        default void onGroupSubscribeInfo(String shareUuid, String groupName, String shareName) {}

        default void onGroupSubscribeInfoFailed(String shareUuid, ApiException error) {}
    }
}
