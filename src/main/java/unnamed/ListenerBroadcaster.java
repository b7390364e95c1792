package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

import java.util.List;

/**
 * multilistener
 */
public class ListenerBroadcaster extends ListenerGroup<VersionService.Listener> implements VersionService.Listener {

    /**
     * Lets ListenerGroup build a typed array of listeners of the given size.
     */
    @Override
    protected VersionService.Listener[] createArray(int size) {
        return new VersionService.Listener[size];
    }

    /**
     * Logs the call, then passes it to every registered listener in order. The other callbacks
     * below pass their calls on the same way but do not log.
     */
    @Override
    public void needUpdate() {
        logger.debug("needUpdate()");
        // Takes the listener array once and loops over that, so this one call sees a fixed set of
        // listeners.
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.needUpdate();
        }
    }

    @Override
    public void onReset() {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onReset();
        }
    }

    @Override
    public void onReady() {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onReady();
        }
    }

    @Override
    public void onRefreshed() {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onRefreshed();
        }
    }

    @Override
    public void onCleared() {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onCleared();
        }
    }

    @Override
    public void onRemoved(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onRemoved(id);
        }
    }

    @Override
    public void onPageChanged(long pageId) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onPageChanged(pageId);
        }
    }

    /**
     * Passes all four values through unchanged, so each listener gets the same id, page and
     * coordinates.
     */
    @Override
    public void onPositionChanged(long id, long pageId, int x, int y) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onPositionChanged(id, pageId, x, y);
        }
    }

    @Override
    public void onAnnotationChanged(long annotationId) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onAnnotationChanged(annotationId);
        }
    }

    @Override
    public void onUpdateRequested(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onUpdateRequested(id);
        }
    }

    @Override
    public void onUpdated(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onUpdated(id);
        }
    }

    @Override
    public void onClosed(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onClosed(id);
        }
    }

    @Override
    public void onOpened(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onOpened(id);
        }

    }

    /**
     * The server id is a boxed Long and is passed on as is, null included.
     */
    @Override
    public void onIdAssigned(long localId, Long serverId) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onIdAssigned(localId, serverId);
        }
    }

    @Override
    public void onCompleted(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onCompleted(id);
        }
    }

    /**
     * Each listener gets the same exception instance.
     */
    @Override
    public void onItemFailed(long id, long internalId, ServiceException exception) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onItemFailed(id, internalId, exception);
        }
    }

    @Override
    public void onFailed(long id, ServiceException exception) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onFailed(id, exception);
        }
    }

    @Override
    public void onStarted(long id) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onStarted(id);
        }
    }

    /**
     * Every listener gets the same list object, so a change one listener makes to it is seen by
     * the listeners after it.
     */
    @Override
    public void onReadRightNotifications(List<ReadRightNotification> representations) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onReadRightNotifications(representations);
        }
    }

    @Override
    public void onStopped() {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onStopped();
        }
    }

    @Override
    public void onVersionFailed(Long versionId, ServiceException exception) {
        VersionService.Listener[] listeners = getListeners();
        for (VersionService.Listener listener : listeners) {
            listener.onVersionFailed(versionId, exception);
        }
    }
}
