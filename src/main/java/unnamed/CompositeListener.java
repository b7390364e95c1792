package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.model.Pak;

import java.util.List;

/**
 * Forwards every PakListener callback to all registered listeners.
 */
public class CompositeListener
        extends ListenerGroup<PakServiceContract.PakListener>
        implements PakServiceContract.PakListener {

    /**
     * Supplies the element type needed when the group builds its listener array.
     */
    @Override
    protected PakServiceContract.PakListener[] createArray(int ix) {
        return new PakServiceContract.PakListener[ix];
    }

    /* ---- PakListener ------------------------------------------------- */

    @Override
    public void onPaksChanged(List<Pak> paks) {
        // Each callback reaches listeners in the group's order; an exception from one listener
        // stops delivery to the ones after it.
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPaksChanged(paks);
        }
    }

    @Override
    public void onPakPath(Pak pak, String filePath) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakPath(pak, filePath);
        }
    }

    @Override
    public void onPakStarUpdated(Pak pak, Boolean starred) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakStarUpdated(pak, starred);
        }
    }

    @Override
    public void onPakStarred(Pak pak, Boolean starred) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakStarred(pak, starred);
        }
    }

    @Override
    public void onPaksUpdated(List<Pak> paks) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPaksUpdated(paks);
        }
    }

    @Override
    public void onDeviceKeyReceived(String pakUuid, String deviceKey) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onDeviceKeyReceived(pakUuid, deviceKey);
        }
    }

    @Override
    public void onDeviceKeyConfirmed(String pakUuid, String deviceKey) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onDeviceKeyConfirmed(pakUuid, deviceKey);
        }
    }

    @Override
    public void onPakFileFailed(String pakUuid, String filePath, ApiException ex) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakFileFailed(pakUuid, filePath, ex);
        }
    }

    @Override
    public void onPakFileSaved(String pakUuid, String filePath) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakFileSaved(pakUuid, filePath);
        }
    }

    @Override
    public void onPakFailed(String uuid, ApiException cause) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakFailed(uuid, cause);
        }
    }

    @Override
    public void onGadgetsReceived(String uuid, List<GadgetNameAndMac> names) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onGadgetsReceived(uuid, names);
        }
    }

    @Override
    public void onIdsReceived(String pakUuid, String[] ids) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onIdsReceived(pakUuid, ids);
        }
    }

}
