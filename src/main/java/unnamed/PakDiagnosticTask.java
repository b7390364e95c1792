package unnamed;

import com.cyvotra.mylbw.api.impl.dto.DiagnosticDTO;
import com.cyvotra.mylbw.api.impl.dto.LoginErrorDTO;
import com.cyvotra.mylbw.api.impl.dto.ResultPakDiagnosticDTO;
import com.cyvotra.mylbw.model.Pak;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server whether the PAKs stored on this device are still usable (pak/diagnostic). A PAK
 * the server reports an error for keeps that error; the PAKs with a new error go to the PAK
 * listeners as onNewPakErrors.
 */
public class PakDiagnosticTask extends ResponseTask<ResultPakDiagnosticDTO> {

    private final PakRepository pakStore;
    private final CompositeListener listener;

    public PakDiagnosticTask(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.pakStore = context.getPakRepository();
        this.listener = context.getPakListener();
    }

    /**
     * Nothing to check without stored PAKs.
     */
    @Override
    protected boolean shouldSkip() {
        return pakStore.getKeys().isEmpty();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = ResultPakDiagnosticDTO.class;
        request.setHost("pak");
        request.setPath("diagnostic");
        DiagnosticDTO body = new DiagnosticDTO();
        // Every stored login is sent, not only the activated ones.
        body.setPakLogins(pakStore.getKeys());
        request.setBodyObject(body);
    }

    @Override
    protected void onParsed(ResultPakDiagnosticDTO result) {
        List<Pak> changed = new ArrayList<>();
        LoginErrorDTO[] errors = result.getLoginErrors();
        // A null list means no errors were reported, so nothing is stored and no listener is
        // called.
        if (errors != null) {
            for (LoginErrorDTO error : errors) {
                Pak pak = pakStore.findById(error.getLogin());
                // Skips logins no longer stored, entries without an error, and errors the PAK
                // already has, so each error is reported once.
                if (pak == null || error.getError() == null || error.getError().equals(pak.getError())) {
                    continue;
                }
                pak.setError(error.getError());
                pak.setValid(false);
                // Only these two columns are written; the other stored fields of the PAK are left
                // as they are.
                pakStore.updateFields(pak, "error", "is_valid");
                changed.add(pak);
            }
        }
        // Listeners are told only when at least one PAK changed.
        if (!changed.isEmpty()) {
            listener.onNewPakErrors(changed);
        }
    }
}
