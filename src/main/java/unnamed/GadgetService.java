package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GadgetNameAndMac;

import java.util.List;

/**
 * The gadgets (devices) a PAK is used on.
 */
public interface GadgetService {

    /**
     * Registers a listener of the gadget results; a listener set twice is kept once.
     */
    void setListener(Listener listener);

    /**
     * Results of the gadget operations.
     */
    interface Listener {

        /**
         * Gives the login the gadgets were loaded for, with its list of gadgets.
         */
        void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> gadgets);

        void onAssociatedGadgetsError(String login, ApiException cause);

        void onGadgetDisassociated(String login, String mac);

        /**
         * Gives the login and mac of the gadget whose removal failed, and why.
         */
        void onGadgetDisassociationFailed(String login, String mac, ApiException cause);
    }
}
