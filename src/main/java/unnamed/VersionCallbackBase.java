/*
 * Answers every content event with an empty body, covering authorization, categories, document
 * lifecycle, network state, pages, read rights, sync and versions. A screen extends it and
 * overrides just the callbacks it reacts to, so adding an event to ContentListener needs an empty
 * body here as well.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

import java.util.List;

/**
 * Content listener with empty bodies, so a listener overrides only the events it needs.
 */
public abstract class VersionCallbackBase implements ContentRepository.ContentListener {

    /**
     * Carries no arguments; a subclass decides how to ask the reader to log in.
     */
    @Override public void onAuthorizationRequired() {}
    @Override public void onCategoryChanged(long categoryId) {}
    @Override public void onCategoryError(Long categoryId, ApiException apiException) {}
    @Override public void onDataReset() {}
    /**
     * Document lifecycle events carry only the document id.
     */
    @Override public void onDocumentClosed(long documentId) {}
    @Override public void onDocumentDeleted(long documentId) {}
    @Override public void onDocumentOpened(long documentId) {}
    @Override public void onDocumentSaved(long documentId, Long categoryId) {}
    @Override public void onDocumentUpdated(long documentId) {}
    /**
     * Connectivity events, without arguments.
     */
    @Override public void onNetworkLost() {}
    @Override public void onNetworkRestored() {}
    /**
     * Page events; onPageLoaded and onPageRequestFailed also name the version, and onPageLoaded
     * gives the page and the count.
     */
    @Override public void onPageAdded(long documentId) {}
    @Override public void onPageLoaded(long documentId, long versionId, int page, int count) {}
    @Override public void onPageRemoved(long documentId) {}
    @Override public void onPageRequestFailed(long documentId, long versionId, ApiException apiException) {}
    /**
     * Receives the current read-right notices as a list.
     */
    @Override public void onReadRightsUpdated(List<ReadRightNotification> notifications) {}
    /**
     * Two separate sync events, each without arguments.
     */
    @Override public void onSyncCompleted() {}
    @Override public void onSyncFinished() {}
    /**
     * Version events are keyed by version id alone.
     */
    @Override public void onVersionChanged(long versionId) {}
    @Override public void onVersionError(long versionId, ApiException apiException) {}
    @Override public void onVersionRemoved(long versionId) {}
}
