/*
 * Reconnect call that fetches the server's pak login list and reconciles it with the stored paks.
 * processPakLogins updates or creates a Pak for each server entry and deletes and deactivates
 * stored paks the server no longer lists. It also reports paks that just became readers, queues a
 * PakDiagnosticTask and clears the pak service's ready flag. A failure response with the message
 * reader.is.not.associated.with.installation goes to the error listeners instead of the default
 * failure handling.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.PakStateDTO;
import com.cyvotra.mylbw.api.impl.dto.ResultPakLoginList;
import com.cyvotra.mylbw.model.Pak;

import java.util.ArrayList;
import java.util.List;

public class ReconnectReaderPaksRequest extends ResponseTask {
    private final CompositeListener pakStore;
    private final PakRepository loginStore;

    private List<Pak> newPaks;
    private List<Pak> existingPaks;

    public ReconnectReaderPaksRequest(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        pakStore = getContext().getPakListener();
        loginStore = getContext().getPakRepository();
    }

    private void scheduleFollowUp() {
        PakDiagnosticTask followUp = new PakDiagnosticTask(getContext());
        getContext().getEntityStore().execute(followUp);
    }

    private void saveNewPaks() {
        if (!newPaks.isEmpty()) {
            pakStore.onPaksLoaded(newPaks);
        }
    }

    private void deactivateRemovedPaks() {
        for (Pak pak : existingPaks) {
            log.notice("deactivation pak {}", pak);
            loginStore.deleteById(pak.getLogin());
            pak.setActivated(false);
            pakStore.onPakDeactivation(pak, true);
        }
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = ResultPakLoginList.class;
        String token = getAuthSession().getToken();
        setSessionId(token);
        request.setHost("");
        request.setPath("reconnect");
    }

    @Override
    protected void failWithResponse(BaseResponse response) {
        ResultPakLoginList result = (ResultPakLoginList) response;
        handleLoginList(result);
    }

    @Override
    protected void onParsed(Object rawResponse) {
        processPakLogins((ResultPakLoginList) rawResponse);
    }

    protected void processPakLogins(ResultPakLoginList response) {
        String arg;
        newPaks = new ArrayList<>();
        existingPaks = loginStore.getAll();
        // removeList is the same list as existingPaks, not a copy. Each server pak removed from it
        // also leaves existingPaks, so what remains afterwards is exactly what
        // deactivateRemovedPaks handles.
        List<Pak> removeList = existingPaks;
        log.notice("removeList={}", removeList);
        for (PakStateDTO pl : response.getPakLogins()) {
            arg = pl.getLogin();
            // A new Pak with the login in both arguments serves as the lookup key, so matching
            // depends on Pak equality.
            Pak paklgn = new Pak(arg, arg);
            int index = existingPaks.indexOf(paklgn);
            boolean newReader = false;
            if (index >= 0) {
                paklgn = existingPaks.get(index);
                // newReader is true only for a stored pak that was not a reader and now is.
                newReader = pl.isReader() && paklgn != null && !paklgn.isReader();
            }
            paklgn.setBlocked(pl.isBlocked());
            paklgn.setReader(pl.isReader());
            paklgn.setActivated(true);

            // A pak missing from the stored list is new: its validity follows its blocked flag,
            // and it is saved and reported as activated. A stored pak is saved and, if it just
            // became a reader, collected for onPaksLoaded.
            if (!removeList.remove(paklgn)) {
                paklgn.setValid(!paklgn.isBlocked());
                loginStore.save(paklgn);
                pakStore.onPakActivated(paklgn, true);
            } else {
                if (newReader) {
                    newPaks.add(paklgn);
                }
                loginStore.save(paklgn);
            }
        }

        deactivateRemovedPaks();
        saveNewPaks();
        scheduleFollowUp();
        // With ready cleared, shouldSkip skips later reconnects until something sets the flag
        // again.
        getContext().getPakService().setReady(false);
    }

    protected void handleLoginList(ResultPakLoginList response) {
        // Any other message goes to the default failure handling.
        if (!"reader.is.not.associated.with.installation".equals(response.getMessage())) {
            super.failWithResponse(response);
        } else {
            ApiErrorListener gateway = getContext().getErrorListeners();
            gateway.onServerError("reader.is.not.associated.with.installation");
        }

    }

    /**
     * Returns whether the reconnect request should be skipped
     */
    @Override
    protected boolean shouldSkip() {
        // A queued LogoutTask always causes a skip. Otherwise the request runs only when the
        // READER_PAKS feature is processed and the pak service is ready.
        if (!getContext().getEntityStore().findAll(LogoutTask.class).isEmpty()) return true;
        if (shouldProcess(FeatureFlag2.READER_PAKS)
                && getContext().getPakService().isReady()) return false;

        return true;
    }
}
