package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

/**
 * The PAK (licence code) service: activation and deactivation of PAKs on this device, the reader
 * accounts and gadgets bound to a PAK, and the PAKs stored here. Results reach the registered
 * {@link PakListener}s.
 */
public interface PakServiceContract {

    /**
     * Activates the PAK on this device (pak/activate); the outcome arrives as onPakActivated or
     * onPakActivationFail.
     */
    void activatePak(String login, String password);

    /**
     * Deassociates the PAK from this device (pak/deassociate); the outcome arrives as
     * onPakDeactivation or onPakDeactivationFail.
     */
    void deactivatePak(String login);

    /**
     * Loads the reader accounts the PAK is bound to (pak/readers); the outcome arrives as
     * onPakReaders or onPakReadersFail.
     */
    void loadReaders(String login);

    /**
     * Loads the gadgets the PAK is used on (pak/gadgets); the outcome arrives as
     * onAssociatedGadgetsLoaded or onAssociatedGadgetsError of the gadget listeners.
     */
    void loadGadgets(String login, String password);

    /**
     * Removes one gadget from the PAK; the outcome arrives as onGadgetDisassociated or
     * onGadgetDisassociationFailed of the gadget listeners.
     */
    void disassociateGadget(String login, String password, String mac);

    void addPakWithToken(String login, String password, String token);

    /**
     * Asks the server for the PAKs bound to the logged-in reader when reader PAKs are enabled.
     */
    void reconnectPaks2();

    void setReady(boolean ready);

    boolean isReady();

    /**
     * @return the PAKs stored on this device
     */
    List<Pak> getPaks();

    /**
     * @return the PAKs stored on this device, read again from the store
     */
    List<Pak> refreshPaks();

    /**
     * @return the logins of the PAKs stored on this device
     */
    List<String> getPakLogins();

    /**
     * Each added listener gets every PAK result. Extend PakListenerAdapter to override only the
     * results you need.
     */
    void addListener(PakListener listener);

    void removeListener(PakListener listener);

    /**
     * Results of the PAK operations.
     */
    interface PakListener {

        /**
         * @param reconnect true when the PAK came back with the reader account rather than by an
         *                  activation of the user
         */
        void onPakActivated(Pak pak, Boolean reconnect);

        /**
         * The activatePak outcome when activation fails.
         */
        void onPakActivationFail(Pak pak, String message);

        /**
         * @param reconnect true when the PAK went with the reader account rather than by a
         *                  deactivation of the user
         */
        void onPakDeactivation(Pak pak, Boolean reconnect);

        /**
         * Receives the login rather than a Pak, unlike the other failure callbacks.
         */
        void onPakDeactivationFail(String login, String message);

        /**
         * The reader accounts loadReaders found for the PAK with this login.
         */
        void onPakReaders(String login, String[] readers);

        /**
         * The loadReaders outcome when the readers could not be loaded.
         */
        void onPakReadersFail(String login, String message);

        /**
         * PAKs the reader account brought to this device.
         */
        void onPaksLoaded(List<Pak> paks);

        /**
         * PAKs whose check on the server ended with an error.
         */
        void onNewPakErrors(List<Pak> paks);
    }
}
