/*
 * Fans each content event out to every registered ContentListener, so one object can stand where a
 * single listener is expected. Each method fetches the listener array from getListeners once, then
 * calls the same method on each entry in array order with unchanged arguments. Nothing catches
 * exceptions, so a listener that throws stops delivery to the listeners after it, and the
 * exception reaches the caller. onSyncCompleted is the only event that logs before dispatching.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

import java.util.List;

/**
 * multilistener
 */
public class ListenerBroadcaster extends ListenerGroup<ContentRepository.ContentListener> implements ContentRepository.ContentListener {

    /**
     * Lets ListenerGroup build arrays of the listener type with the requested length.
     */
    @Override
    protected ContentRepository.ContentListener[] createArray(int size) {
        return new ContentRepository.ContentListener[size];
    }

    /**
     * AnnotationReaderService sends this after a logout wipe and after a login.
     */
    @Override
    public void onSyncCompleted() {
        logger.debug("onSyncCompleted()");
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onSyncCompleted();
        }
    }

    @Override
    public void onDataReset() {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onDataReset();
        }
    }

    @Override
    public void onNetworkRestored() {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onNetworkRestored();
        }
    }

    @Override
    public void onSyncFinished() {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onSyncFinished();
        }
    }

    @Override
    public void onAuthorizationRequired() {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onAuthorizationRequired();
        }
    }

    @Override
    public void onVersionRemoved(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onVersionRemoved(id);
        }
    }

    @Override
    public void onPageAdded(long documentId) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onPageAdded(documentId);
        }
    }

    /**
     * Passes all four values through unchanged, so each listener gets the same document, version,
     * page and count.
     */
    @Override
    public void onPageLoaded(long documentId, long versionId, int page, int count) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onPageLoaded(documentId, versionId, page, count);
        }
    }

    @Override
    public void onPageRemoved(long documentId) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onPageRemoved(documentId);
        }
    }

    /**
     * AnnotationReaderService registers a listener whose onDocumentUpdated queues a version
     * transfer for the id.
     */
    @Override
    public void onDocumentUpdated(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onDocumentUpdated(id);
        }
    }

    @Override
    public void onVersionChanged(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onVersionChanged(id);
        }
    }

    @Override
    public void onDocumentClosed(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onDocumentClosed(id);
        }
    }

    /**
     * With no listeners registered, the array is empty and the event has no effect.
     */
    @Override
    public void onDocumentOpened(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onDocumentOpened(id);
        }

    }

    /**
     * The category id is a boxed Long and is passed on as is, null included.
     */
    @Override
    public void onDocumentSaved(long documentId, Long categoryId) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onDocumentSaved(documentId, categoryId);
        }
    }

    @Override
    public void onDocumentDeleted(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onDocumentDeleted(id);
        }
    }

    /**
     * Every listener gets both ids and the same exception instance.
     */
    @Override
    public void onPageRequestFailed(long documentId, long versionId, ApiException exception) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onPageRequestFailed(documentId, versionId, exception);
        }
    }

    /**
     * Passes the id and the same exception instance to each listener.
     */
    @Override
    public void onVersionError(long id, ApiException exception) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onVersionError(id, exception);
        }
    }

    @Override
    public void onCategoryChanged(long id) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onCategoryChanged(id);
        }
    }

    /**
     * Each listener receives the same list object, so a change one listener makes to it is seen by
     * the listeners after it.
     */
    @Override
    public void onReadRightsUpdated(List<ReadRightNotification> representations) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onReadRightsUpdated(representations);
        }
    }

    @Override
    public void onNetworkLost() {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onNetworkLost();
        }
    }

    /**
     * Here the category id is a boxed Long, so a null id reaches the listeners as null.
     */
    @Override
    public void onCategoryError(Long categoryId, ApiException exception) {
        ContentRepository.ContentListener[] listeners = getListeners();
        for (ContentRepository.ContentListener listener : listeners) {
            listener.onCategoryError(categoryId, exception);
        }
    }
}
