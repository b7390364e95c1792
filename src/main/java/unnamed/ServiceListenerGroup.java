/*
 * Fans ReaderCallback events out to the listeners kept by ListenerGroup. Every override calls
 * getListeners() when the event arrives and invokes the same method with the same arguments on
 * each listener in the returned order. Object arguments are passed as references, so one list or
 * error object is shared by all listeners. A listener that throws ends the loop, and listeners
 * after it miss that event. All calls run on the caller's thread.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;

import java.util.List;

/**
 * Forwards each {@link ReaderService.ReaderCallback} event to all registered listeners.
 */
public class ServiceListenerGroup extends ListenerGroup<ReaderService.ReaderCallback> implements ReaderService.ReaderCallback {
    @Override
    public void onLoginFailed(String authToken) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onLoginFailed(authToken);
        }
    }

    @Override
    public void onBookDownloaded(String localId, String nativeId, String kind) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onBookDownloaded(localId, nativeId, kind);
        }
    }

    @Override
    public void onAnnotationSaved(String s, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onAnnotationSaved(s, error);
        }
    }

    @Override
    public void onGroupLoaded(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupLoaded(error);
        }
    }

    @Override
    public void onReaderLoggedIn(ApiException error, ReaderLoginDTO readerLoginDTO) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReaderLoggedIn(error, readerLoginDTO);
        }
    }

    @Override
    public void onSyncFinished(boolean success) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onSyncFinished(success);
        }
    }

    @Override
    protected ReaderService.ReaderCallback[] createArray(int size) {
        return new ReaderService.ReaderCallback[size];
    }

    @Override
    public void onAnnotationUpdated(String s, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onAnnotationUpdated(s, error);
        }
    }

    @Override
    public void onGroupUpdated(ApiException error) {
        // This overload carries only an error. onGroupUpdated(String) further down carries a group
        // UUID instead, and each forwards to the matching overload on the listeners.
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupUpdated(error);
        }
    }

    @Override
    public void onConnectionChanged(boolean b) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onConnectionChanged(b);
        }
    }

    @Override
    public void onStart() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onStart();
        }
    }

    @Override
    public void onAnnotationDeleted(String id) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onAnnotationDeleted(id);
        }
    }

    @Override
    public void onPlaceAdded(String s, String s1, String s2) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPlaceAdded(s, s1, s2);
        }
    }

    @Override
    public void onContentAdded(String s, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onContentAdded(s, error);
        }
    }

    @Override
    public void onGroupRemoved(ApiException error) {
        // Like onGroupUpdated, this error-only overload is separate from onGroupRemoved(String),
        // which forwards a group UUID.
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupRemoved(error);
        }
    }

    @Override
    public void onAuthChanged(boolean b) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onAuthChanged(b);
        }
    }

    @Override
    public void onGadgetRequested(String id) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGadgetRequested(id);
        }
    }

    @Override
    public void onGadgetsFound(List<GadgetNameAndMac> names) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            // The same list object reaches every listener, so a listener that changes it alters
            // what later listeners see.
            readerCallback.onGadgetsFound(names);
        }
    }

    @Override
    public void onPageChanged(String s, String s1) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPageChanged(s, s1);
        }
    }

    @Override
    public void onPlaceChanged(String s, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPlaceChanged(s, error);
        }
    }

    @Override
    public void onGroupCreated(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupCreated(error);
        }
    }

    @Override
    public void onFinish() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onFinish();
        }
    }

    @Override
    public void onErrorReceived(String error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onErrorReceived(error);
        }
    }

    @Override
    public void onStructureChanged(String id, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onStructureChanged(id, error);
        }
    }

    @Override
    public void onStructureLoaded(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onStructureLoaded(error);
        }
    }

    @Override
    public void onCancel() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onCancel();
        }
    }

    @Override
    public void onFileSaved(String path) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onFileSaved(path);
        }
    }

    @Override
    public void onFileLoaded(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onFileLoaded(error);
        }
    }

    @Override
    public void onRetry() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onRetry();
        }
    }

    @Override
    public void onPlaceRemoved(String s, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPlaceRemoved(s, error);
        }
    }

    @Override
    public void onContentRemoved(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onContentRemoved(error);
        }
    }

    @Override
    public void onReset() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReset();
        }
    }

    @Override
    public void onTokenExpired(String error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onTokenExpired(error);
        }
    }

    @Override
    public void onLocaleChanged(String locale, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onLocaleChanged(locale, error);
        }
    }

    @Override
    public void onReaderChanged(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReaderChanged(error);
        }
    }

    @Override
    public void onPause() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPause();
        }
    }

    @Override
    public void onStructureRemoved(String id, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onStructureRemoved(id, error);
        }
    }

    @Override
    public void onAnnotationCreated(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onAnnotationCreated(error);
        }
    }

    @Override
    public void onWarning(String message) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onWarning(message);
        }
    }

    @Override
    public void onInfo(String message) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onInfo(message);
        }
    }

    @Override
    public void onResume() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onResume();
        }
    }

    @Override
    public void onComplete() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onComplete();
        }
    }

    @Override
    public void onLoggedIn() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onLoggedIn();
        }
    }

    @Override
    public void onLoggedOut() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onLoggedOut();
        }
    }

    @Override
    public void onReaderLogin(ApiException error, ReaderLoginDTO login) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReaderLogin(error, login);
        }
    }

    @Override
    public void onReaderLoginError(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReaderLoginError(error);
        }
    }

    @Override
    public void onReaderLogoutError(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReaderLogoutError(error);
        }
    }

    @Override
    public void onRegistration() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onRegistration();
        }
    }

    @Override
    public void onReaderRegistrationError(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReaderRegistrationError(error);
        }
    }

    @Override
    public void onPasswordSaved(String password) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            // The password string itself is handed to every registered listener.
            readerCallback.onPasswordSaved(password);
        }
    }

    @Override
    public void onPasswordSavingError(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPasswordSavingError(error);
        }
    }

    @Override
    public void onRefresh() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onRefresh();
        }
    }

    @Override
    public void onRabrsAuth(String link) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onRabrsAuth(link);
        }
    }

    @Override
    public void onRabrsError(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onRabrsError(error);
        }
    }

    @Override
    public void onReadRights(boolean success) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReadRights(success);
        }
    }

    @Override
    public void onReadRightsFailed(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReadRightsFailed(error);
        }
    }

    @Override
    public void onReconnected() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onReconnected();
        }
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onAvailabilityChanged(available);
        }
    }

    @Override
    public void onGadgetListLoaded(List<GadgetNameAndMac> gadgets) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            // As with onGadgetsFound, one list instance is shared across all listeners.
            readerCallback.onGadgetListLoaded(gadgets);
        }
    }

    @Override
    public void onLoadingError(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onLoadingError(error);
        }
    }

    @Override
    public void onPakLogout(String mac) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onPakLogout(mac);
        }
    }

    @Override
    public void onGadgetsLoadError(String mac, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGadgetsLoadError(mac, error);
        }
    }

    @Override
    public void onLocalDataChanged() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onLocalDataChanged();
        }
    }

    @Override
    public void onDataChanged(String reason) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onDataChanged(reason);
        }
    }

    @Override
    public void onSyncCompleted() {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onSyncCompleted();
        }
    }

    @Override
    public void onSyncFailed(ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onSyncFailed(error);
        }
    }

    @Override
    public void onSyncStateChanged(boolean inSync) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onSyncStateChanged(inSync);
        }
    }

    @Override
    public void onGroupShared(String groupUuid) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupShared(groupUuid);
        }
    }

    @Override
    public void onGroupUnshared(String groupUuid) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupUnshared(groupUuid);
        }
    }

    @Override
    public void onGroupUpdated(String groupUuid) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupUpdated(groupUuid);
        }
    }

    @Override
    public void onGroupRemoved(String groupUuid) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupRemoved(groupUuid);
        }
    }

    @Override
    public void onGroupShareFailed(String groupUuid, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupShareFailed(groupUuid, error);
        }
    }

    @Override
    public void onGroupUpdateFailed(String groupUuid, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupUpdateFailed(groupUuid, error);
        }
    }

    @Override
    public void onShareInfoLoaded(String groupUuid, String url, String shareName) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onShareInfoLoaded(groupUuid, url, shareName);
        }
    }

    @Override
    public void onShareInfoFailed(String groupUuid, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onShareInfoFailed(groupUuid, error);
        }
    }

    @Override
    public void onShareCreated(String groupUuid, String url) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onShareCreated(groupUuid, url);
        }
    }

    @Override
    public void onShareCreateFailed(String groupUuid, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onShareCreateFailed(groupUuid, error);
        }
    }

    @Override
    public void onGroupSubscribeInfo(String shareUuid, String groupName, String shareName) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupSubscribeInfo(shareUuid, groupName, shareName);
        }
    }

    @Override
    public void onGroupSubscribeInfoFailed(String shareUuid, ApiException error) {
        for (ReaderService.ReaderCallback readerCallback : getListeners()) {
            readerCallback.onGroupSubscribeInfoFailed(shareUuid, error);
        }
    }
}
