/*
 * Holds the state of the annotation export as a LiveData of ExportState, starting at INPUT.
 * submitEmail checks the address against Android's email pattern and stores it in Preferences. It
 * then cancels any earlier request, moves to PROGRESS and calls createAnnotationStructure. The
 * callback posts SUCCESS, or an ERROR carrying the exception message, onto the main thread. Only
 * the latest request is kept in pendingRequest, and it is cancelled when the model is cleared.
 */
package de.welralia.lookup.ui.fragment.annotationsexport;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

import de.welralia.lookup.Preferences;

import java.util.Objects;

import unnamed.ApiException;
import unnamed.ApiListener;
import unnamed.CancelableApiListener;
import unnamed.ReaderService;

class ExportViewModel extends ViewModel {

    private final ReaderService api;
    private final long versionId;
    private final Localization localization;
    private final MutableLiveData<ExportState> state;
    /**
     * setValue must run on the main thread, so the API callbacks hand their results through this
     * handler instead of calling setValue directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wrapper around the listener of the latest request; cancelRequest cancels it and drops the
     * reference.
     */
    private CancelableApiListener pendingRequest;

    ExportViewModel(ReaderService api, long versionId, Localization localization) {
        this.api = api;
        this.versionId = versionId;
        this.localization = localization;
        this.state = new MutableLiveData<>(new ExportState(ExportStep.INPUT, null));
    }

    @Override
    protected void onCleared() {
        cancelRequest();
    }

    private void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * Check email and post it to server if it looks as valid email address.
     *
     * @param email User email address to send request to
     */
    void submitEmail(String email) {
        // Input that fails the pattern, including an empty string, ends in the invalid-email error
        // without saving the address or contacting the server.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            state.setValue(ExportState.invalidEmail());
            return;
        }
        // The address is stored before the request is sent, so getSavedEmail returns it next time
        // even if the export fails.
        Preferences.setAnnotationsExportEmail(email);
        cancelRequest();
        state.setValue(new ExportState(ExportStep.PROGRESS));
        pendingRequest = new CancelableApiListener(new ApiListener() {
            @Override
            public void onSuccess() {
                postOnMain(() -> state.setValue(new ExportState(ExportStep.SUCCESS)));
            }

            @Override
            public void onError(ApiException e) {
                postOnMain(() -> state.setValue(ExportState.fromException(e)));

            }
        });
        api.createAnnotationStructure(versionId, email, localization, null, pendingRequest);
    }

    String getSavedEmail() {
        // With no stored address, the result depends on the login provider: type NONE yields
        // api.getServerUrl(), any other type yields null, and a null provider throws.
        String email = Preferences.getAnnotationsExportEmail((String) null);
        if (!TextUtils.isEmpty(email)) {
            return email;
        }
        return Objects.requireNonNull(api.getLoginProvider()).getType() == SocialNet.NONE ? api.getServerUrl() : null;
    }

    LiveData<ExportState> getState() {
        return state;
    }

    /**
     * Clear error if state is error
     */
    void clearError() {
        // Any step other than ERROR is left alone, so a call during PROGRESS cannot drop a running
        // request's state.
        ExportState currentState = state.getValue();
        if (currentState != null && currentState.step == ExportStep.ERROR) {
            state.setValue(new ExportState(ExportStep.INPUT));
        }
    }

    enum ExportStep {
        INPUT, PROGRESS, ERROR, SUCCESS
    }

    static class ExportState {

        /**
         * Sentinel message that separates the local validation failure from errors reported by the
         * server.
         */
        private static final String INVALID_EMAIL = "email.is.invalid";

        final ExportStep step;
        final String message;

        /**
         * This constructor rejects ERROR, so every error state has to be built through the message
         * constructor or one of the static factories.
         */
        ExportState(ExportStep step) {
            this(step, null);
            if (step == ExportStep.ERROR) {
                throw new IllegalArgumentException("error state must have an exception; user other constructor");
            }
        }

        private ExportState(ExportStep step, String message) {
            this.step = step;
            this.message = message;
        }

        ExportState(String message) {
            this(ExportStep.ERROR, message);
        }

        static ExportState fromException(ApiException e) {
            return new ExportState(e.getMessage());
        }

        static ExportState invalidEmail() {
            return new ExportState(ExportStep.ERROR, INVALID_EMAIL);
        }

        boolean isInvalidEmail() {
            // True only for the sentinel error; an error built by fromException counts only if its
            // message is exactly the sentinel text.
            return step == ExportStep.ERROR && INVALID_EMAIL.equals(message);
        }
    }
}
