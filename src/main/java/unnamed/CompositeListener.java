/*
 * Fans out two families of callbacks to separately registered listeners. Pak callbacks go to the
 * listeners held by the inherited ListenerGroup, while gadget callbacks go to a private inner
 * group filled through addGadgetListener and removeGadgetListener, so registering for one family
 * never brings events of the other. Every forwarding method loops over the listeners returned by
 * getListeners of its group and passes its arguments through unchanged.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;
import com.cyvotra.mylbw.model.Pak;

import java.util.List;

/**
 * Forwards every PakListener callback to all registered listeners.
 */
public class CompositeListener
        extends ListenerGroup<PakServiceContract.PakListener>
        implements PakServiceContract.PakListener, GadgetService.Listener {

    /**
     * Listeners of the gadget callbacks, registered through {@link #addGadgetListener}.
     */
    private final GadgetListeners gadgetListeners = new GadgetListeners();

    /**
     * Gives the generic base class an array of the listener type with the requested size, since
     * Java cannot create an array of a type parameter.
     */
    @Override
    protected PakServiceContract.PakListener[] createArray(int ix) {
        return new PakServiceContract.PakListener[ix];
    }

    /**
     * Registers only for the four gadget callbacks; a listener added here receives no Pak events.
     */
    public void addGadgetListener(GadgetService.Listener listener) {
        gadgetListeners.addListener(listener);
    }

    public void removeGadgetListener(GadgetService.Listener listener) {
        gadgetListeners.removeListener(listener);
    }

    /* ---- PakListener ------------------------------------------------- */

    @Override
    public void onPaksLoaded(List<Pak> paks) {
        // Listeners are called in the order getListeners returns them; with no catch here, an
        // exception from one listener propagates to the caller and the remaining listeners are not
        // called.
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPaksLoaded(paks);
        }
    }

    @Override
    public void onPakActivationFail(Pak pak, String message) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakActivationFail(pak, message);
        }
    }

    @Override
    public void onPakActivated(Pak pak, Boolean reconnect) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakActivated(pak, reconnect);
        }
    }

    @Override
    public void onPakDeactivation(Pak pak, Boolean reconnect) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakDeactivation(pak, reconnect);
        }
    }

    @Override
    public void onNewPakErrors(List<Pak> paks) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onNewPakErrors(paks);
        }
    }

    @Override
    public void onPakDeactivationFail(String login, String message) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakDeactivationFail(login, message);
        }
    }

    @Override
    public void onPakReadersFail(String login, String message) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakReadersFail(login, message);
        }
    }

    @Override
    public void onGadgetDisassociationFailed(String login, String mac, ApiException cause) {
        // Gadget events read from gadgetListeners rather than from the inherited group.
        for (GadgetService.Listener l : gadgetListeners.getListeners()) {
            l.onGadgetDisassociationFailed(login, mac, cause);
        }
    }

    @Override
    public void onGadgetDisassociated(String login, String mac) {
        for (GadgetService.Listener l : gadgetListeners.getListeners()) {
            l.onGadgetDisassociated(login, mac);
        }
    }

    @Override
    public void onAssociatedGadgetsError(String login, ApiException cause) {
        for (GadgetService.Listener l : gadgetListeners.getListeners()) {
            l.onAssociatedGadgetsError(login, cause);
        }
    }

    @Override
    public void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> gadgets) {
        for (GadgetService.Listener l : gadgetListeners.getListeners()) {
            l.onAssociatedGadgetsLoaded(login, gadgets);
        }
    }

    /**
     * Although it sits after the gadget methods, this is a Pak callback and goes to the inherited
     * Pak listeners.
     */
    @Override
    public void onPakReaders(String login, String[] readers) {
        for (PakServiceContract.PakListener l : getListeners()) {
            l.onPakReaders(login, readers);
        }
    }

    /**
     * A second ListenerGroup with its own storage, which keeps gadget registrations apart from Pak
     * registrations.
     */
    private static class GadgetListeners extends ListenerGroup<GadgetService.Listener> {
        @Override
        protected GadgetService.Listener[] createArray(int size) {
            return new GadgetService.Listener[size];
        }
    }
}
