/*
 * Gives every ReaderService.ReaderCallback method, plus a further set of reader, group, share,
 * sync, login and gadget events, an empty body. A subclass then overrides only the events it
 * handles, and each method it leaves alone does nothing when called. The class is abstract without
 * abstract methods, so it is used only through a subclass, often an anonymous one.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;

import java.util.List;

/**
 * Listener with empty bodies for the reader, account and sync callbacks of the SDK services, so a
 * listener overrides only the events it needs.
 */
public abstract class ConnectionListenerAdapter implements ReaderService.ReaderCallback {

    @Override public void onLoginFailed(String authToken) {}
    @Override public void onBookDownloaded(String localId, String nativeId, String kind) {}
    @Override public void onAnnotationSaved(String s, ApiException error) {}
    @Override public void onGroupLoaded(ApiException error) {}
    /**
     * onReaderLogin further down takes the same arguments but is a separate method, so overriding
     * one does not receive calls made to the other.
     */
    @Override public void onReaderLoggedIn(ApiException error, ReaderLoginDTO readerLoginDTO) {}
    /**
     * Reports the outcome as a boolean; onSyncCompleted and onSyncFailed below are separate
     * methods.
     */
    @Override public void onSyncFinished(boolean success) {}
    @Override public void onAnnotationUpdated(String s, ApiException error) {}
    /**
     * Overloaded by onGroupUpdated(String) below; a call passing a bare null cannot pick between
     * them and does not compile, so callers pass a typed value.
     */
    @Override public void onGroupUpdated(ApiException error) {}
    @Override public void onConnectionChanged(boolean b) {}
    @Override public void onStart() {}
    @Override public void onAnnotationDeleted(String id) {}
    @Override public void onPlaceAdded(String s, String s1, String s2) {}
    @Override public void onContentAdded(String s, ApiException error) {}
    /**
     * Same overload pattern as onGroupUpdated: onGroupRemoved(String) below exists too, and a bare
     * null argument is ambiguous.
     */
    @Override public void onGroupRemoved(ApiException error) {}
    @Override public void onAuthChanged(boolean b) {}
    @Override public void onGadgetRequested(String id) {}
    @Override public void onGadgetsFound(List<GadgetNameAndMac> names) {}
    @Override public void onPageChanged(String s, String s1) {}
    @Override public void onPlaceChanged(String s, ApiException error) {}
    @Override public void onGroupCreated(ApiException error) {}
    @Override public void onFinish() {}
    @Override public void onErrorReceived(String error) {}
    @Override public void onStructureChanged(String id, ApiException error) {}
    @Override public void onStructureLoaded(ApiException error) {}
    @Override public void onCancel() {}
    @Override public void onFileSaved(String path) {}
    @Override public void onFileLoaded(ApiException error) {}
    @Override public void onRetry() {}
    @Override public void onPlaceRemoved(String s, ApiException error) {}
    @Override public void onContentRemoved(ApiException error) {}
    @Override public void onReset() {}
    @Override public void onTokenExpired(String error) {}
    @Override public void onLocaleChanged(String locale, ApiException error) {}
    @Override public void onReaderChanged(ApiException error) {}
    @Override public void onPause() {}
    @Override public void onStructureRemoved(String id, ApiException error) {}
    @Override public void onAnnotationCreated(ApiException error) {}
    @Override public void onWarning(String message) {}
    @Override public void onInfo(String message) {}
    @Override public void onResume() {}
    @Override public void onComplete() {}
    public void onBusyChanged(boolean busy) {}
    public void onReadRights(boolean success) {}
    public void onReadRightsFailed(ApiException error) {}
    public void onGroupShared(String groupUuid) {}
    public void onGroupUnshared(String groupUuid) {}
    public void onGroupUpdated(String groupUuid) {}
    public void onGroupRemoved(String groupUuid) {}
    /**
     * Each ...Failed method pairs with the success event above it and gets the group uuid along
     * with the error.
     */
    public void onGroupShareFailed(String groupUuid, ApiException error) {}
    public void onGroupUpdateFailed(String groupUuid, ApiException error) {}
    public void onShareInfoLoaded(String groupUuid, String url, String shareName) {}
    public void onShareInfoFailed(String groupUuid, ApiException error) {}
    public void onShareCreated(String groupUuid, String url) {}
    public void onShareCreateFailed(String groupUuid, ApiException error) {}
    public void onSyncCompleted() {}
    public void onSyncFailed(ApiException error) {}
    public void onAvailabilityChanged(boolean available) {}
    public void onReconnected() {}
    public void onLocalDataChanged() {}
    public void onDataChanged(String reason) {}
    public void onSessionTokenChanged(String token) {}
    public void onLoggedIn() {}
    public void onLoggedOut() {}
    public void onRegistration() {}
    public void onReaderRegistrationError(ApiException error) {}
    public void onReaderLoadingStarted() {}
    public void onLoadingError(ApiException error) {}
    public void onLoadingChanged(boolean loading) {}
    public void onLoginSucceeded() {}
    public void onReaderLogin(ApiException error, ReaderLoginDTO login) {}
    public void onReaderLoginError(ApiException error) {}
    public void onSocialLoginError(ApiException error) {}
    public void onReaderLogoutError(ApiException error) {}
    public void onLogout() {}
    public void onLogoutError(ApiException error) {}
    public void onRefresh() {}
    public void onRabrsAuth(String link) {}
    public void onRabrsError(ApiException error) {}
    public void onPasswordSaved(String password) {}
    public void onPasswordSavingError(ApiException error) {}
    public void onPakLogout(String pakLogin) {}
    public void onGadgetListLoaded(List<GadgetNameAndMac> gadgets) {}
    public void onGadgetsLoadError(String login, ApiException error) {}
}
