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
 * Listener callbacks.
 */
public interface ReaderService {
    void registerReader(String email, Localization language);

    void loginWithProvider(String token, ReaderLoginProvider provider, Localization language);

    void createGadget(String gadgetName, String macAddress, String loginGuid);

    String getServerUrl();

    void setServerUrl(String url);

    String getContentText(AnnotationContent content);

    /**
     * The result is delivered to the handler rather than returned, so callers must not expect the
     * structure to exist when this method returns.
     */
    void createAnnotationStructure(long bookId, String cfi, Localization locale, String[] quoteText, ResultHandler handler);

    void updateReaderWithLocale(String readerId, String name, Localization locale);

    List<AnnotationPlace> getPlacesForPage(long bookId, int page);

    boolean isLoggedIn();

    List<Group> getGroups();

    void logout();

    String createAnnotation(Annotation annotation);

    String createGroup(Group group);

    /**
     * Listeners receive every event in Listener; a listener that is never passed to removeListener
     * stays registered.
     */
    void addListener(Listener listener);

    void setAnnotationGroups(Annotation annotation, List<String> groupIds);

    void updateAnnotationContent(AnnotationContent content);

    void updateAnnotationPlace(AnnotationPlace place);

    void renameGroup(Group group, String name);

    /**
     * Runs an arbitrary task through the service, letting callers order their work relative to its
     * own operations.
     */
    void execute(Runnable task);

    void uploadFile(String name, InputStream stream);

    void loginWithCredentials(String login, String password, ReaderLoginProvider provider);

    void registerWithProvider(String email, String password, String token, ReaderLoginProvider provider);

    String createAnnotationPlace(AnnotationPlace place);

    List<Integer> getAnnotatedPages(long bookId);

    void removeListener(Listener listener);

    void updateAnnotation(Annotation annotation);

    void updateGroup(Group group);

    void resetPassword(String email, Localization language);

    void changePassword(String oldPassword, String newPassword);

    void registerReaderWithPassword(String email, String password, Localization language);

    void deleteGroup(Group group);

    void deleteAnnotation(String annotationId);

    boolean canEditAnnotation(Annotation annotation);

    String getReaderId();

    void leaveGroup(Group group);

    void joinGroup(String groupId);

    boolean isConnected();

    File getFile(String name);

    String getSessionToken();

    List<AnnotationStructure> getAnnotationStructures(long bookId);

    String getLoginGuid();

    Annotation getAnnotation(String annotationId);

    void deleteAnnotationContent(String contentId);

    InputStream openFile(String name);

    List<AnnotationContent> getAnnotationContents(String annotationId);

    List<String> getGroupMembers(String groupId);

    ReaderLoginProvider getLoginProvider();

    Group getGroup(String groupId);

    void syncAnnotations();

    List<AnnotationPlace> getPlacesForBook(long bookId);

    void syncGroups();

    void deleteAnnotationPlace(String placeId);

    List<AnnotationPlace> getPlacesForAnnotation(String annotationId);

    List<Group> getOwnGroups();

    void deleteFile(String name);

    void setReaderName(String name);

    void requestVerification(String email);

    void loginWithToken(String token);

    void setLanguage(String language);

    void clearSession();

    /**
     * Callbacks come in success/failure pairs per operation; an implementation should expect
     * either member of a pair for each request it starts.
     */
    interface Listener {
        void onReaderRegistered(String readerId);

        void onGadgetCreated(String gadgetName, String macAddress, String loginGuid);

        void onAnnotationSaveFailed(String annotationId, ServiceError error);

        void onRegistrationFailed(ServiceError error);

        /**
         * The failed login details are passed back so the caller can retry or show them without
         * keeping its own copy.
         */
        void onLoginFailed(ServiceError error, ReaderLoginDTO login);

        void onLoginStateChanged(boolean loggedIn);

        void onGroupSaveFailed(String groupId, ServiceError error);

        void onLoginError(ServiceError error);

        void onSyncFinished(boolean success);

        void onLoggedOut();

        void onPasswordReset(String email);

        void onReaderUpdated(String readerId, String name, String language);

        void onGroupDeleteFailed(String groupId, ServiceError error);

        void onPasswordResetFailed(ServiceError error);

        void onConnectionChanged(boolean connected);

        void onGroupJoined(String groupId);

        /**
         * Both the old and new password are handed to every listener, so listeners must not log or
         * keep these values.
         */
        void onPasswordChanged(String oldPassword, String newPassword);

        void onGroupJoinFailed(String groupId, ServiceError error);

        /**
         * Carries the gadgets already registered, so the user can be shown which ones exist when
         * no more can be created.
         */
        void onGadgetLimitReached(List<GadgetNameAndMac> gadgets);

        void onPasswordChangeFailed(ServiceError error);

        void onAnnotationsSynced();

        void onGroupLeft(String groupId);

        void onGroupLeaveFailed(String groupId, ServiceError error);

        void onReaderUpdateFailed(ServiceError error);

        void onGroupsSynced();

        void onVerificationRequested(String email);

        void onVerificationFailed(ServiceError error);

        void onSessionExpired();

        void onAnnotationDeleteFailed(String annotationId, ServiceError error);

        void onGadgetCreateFailed(ServiceError error);

        void onAccountActivated();

        void onLanguageChanged(String language);

        void onFileUploadFailed(String name, ServiceError error);

        void onSyncFailed(ServiceError error);

        void onServerUnavailable();

        void onFileDownloadFailed(String name, ServiceError error);

        void onTokenLoginFailed(ServiceError error);

        void onFileUploaded(String name);

        void onFileDownloaded(String name);

        void onUpdateRequired();

        void onDataCleared();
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
    }
}
