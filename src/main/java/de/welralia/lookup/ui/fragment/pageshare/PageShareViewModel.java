/*
 * Runs one page-share request through the SDK notifier. startSharing registers a listener and
 * dispatches the request, and the matching result or error becomes the next ShareState. The state
 * moves from idle to in progress, then to a link or an error, and the listener is removed at that
 * point.
 */
package de.welralia.lookup.ui.fragment.pageshare;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.welralia.lookup.App;

import java.util.Objects;

import unnamed.ApiException;
import unnamed.Subscribable;

class PageShareViewModel extends ViewModel {
    private final Handler handler;
    private final long pageId;
    private final int pageNumber;
    private final MutableLiveData<ShareState> state = new MutableLiveData<>();
    private Subscribable.Listener shareListener =
            new Subscribable.Listener() {
                @Override
                public void onTextResult(
                        final long versionId, final int fromPage, final String link) {
                    if (matchesPage(versionId, fromPage)) {
                        // Posting to the main handler makes setValue, which LiveData allows only
                        // on the main thread, run there whatever thread calls back; the listener
                        // goes after the first match.
                        runOnMain(() -> state.setValue(new ShareState(false, link, null)));
                        unregisterListener();
                    }
                }

                @Override
                public void onRequestError(final long versionId, final int fromPage, final ApiException error) {
                    if (matchesPage(versionId, fromPage)) {
                        runOnMain(() -> state.setValue(new ShareState(false, null, error)));
                        unregisterListener();
                    }
                }
            };

    PageShareViewModel(final long pageId, final int pageNumber) {
        this.handler = new Handler(Looper.getMainLooper());
        this.pageId = pageId;
        this.pageNumber = pageNumber;
        state.setValue(new ShareState(false, null, null));
    }

    private void runOnMain(final Runnable runnable) {
        handler.post(runnable);
    }

    // the share service counts pages from one
    private boolean matchesPage(final long versionId, final int toPage) {
        // For example, page number 4 is sent as 5, so only a callback for this version with page 5
        // matches, and any other page or version is ignored.
        return versionId == pageId && toPage == this.pageNumber + 1;
    }

    private Subscribable getShareService() {
        return App.getSdkNotifier();
    }

    private void unregisterListener() {
        App.getSdkNotifier().removeListener(shareListener);
    }

    private void registerListener() {
        App.getSdkNotifier().addListener(shareListener);
    }

    @Override
    protected void onCleared() {
        unregisterListener();
    }

    void startSharing() {
        // The listener is registered before the dispatch so that no reply can go unheard; since
        // replies are posted to the handler, the in-progress state set below is replaced even by
        // an immediate reply.
        registerListener();
        getShareService().dispatch(pageId, pageNumber + 1);
        state.setValue(new ShareState(true, null, null));
    }

    public LiveData<ShareState> getState() {
        return state;
    }

    ShareState getCurrentState() {
        return Objects.requireNonNull(state.getValue());
    }

    public static class ShareState {
        final boolean inProgress;
        final String text;
        final ApiException error;

        private ShareState(
                final boolean inProgress, final String text, final ApiException error) {
            this.inProgress = inProgress;
            this.text = text;
            this.error = error;
        }

        /**
         * This is the state the constructor sets, and the dialog starts sharing only from it.
         */
        boolean isIdle() {
            return !inProgress && text == null && error == null;
        }
    }
}
