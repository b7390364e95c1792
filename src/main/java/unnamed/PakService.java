/*
 * Pak operations: each public action wraps its arguments in a request task and submits it, while
 * reads go straight to the session's pak repository. The constructor wires two listeners.
 * Activation and deactivation events send a sync-completed notice to the content listener while
 * the lifecycle is not running. Reader service events either remove reader paks, when availability
 * is lost or on reset, or reconnect them. Listener registration goes through the composite pak
 * listener taken from the context.
 */
package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

public class PakService extends BaseService implements PakServiceContract, GadgetService {

    private final CompositeListener notifier;
    private final PakServiceContract.PakListener pakListener;
    private final ListenerBroadcaster store;
    private final ReaderService.ReaderCallback connectionListener;
    private final GlobalSettings config;

    private boolean ready = true;

    public PakService(ApiContext context) {
        super(context);
        // These callbacks read config and store only when invoked, and both are assigned before
        // addListener registers this listener, so the order of the statements below matters.
        pakListener = new PakListenerAdapter() {
            @Override
            public void onPakActivated(Pak pak, Boolean ok) {
                if (!config.isRunning()) {
                    store.onSyncCompleted();
                }
            }
            @Override
            public void onPakDeactivation(Pak pak, Boolean ok) {
                if (!config.isRunning()) {
                    store.onSyncCompleted();
                }
            }
        };
        connectionListener = new ConnectionListenerAdapter() {
            @Override
            public void onAvailabilityChanged(boolean isAvailable) {
                if (!isAvailable) {
                    removeReaderPaks2();
                }
            }
            @Override
            public void onReconnected() {
                reconnectPaks2();
            }
            @Override
            public void onReset() {
                removeReaderPaks2();
            }
        };
        logger.notice("new PakService()");
        // notifier must be set before addListener, which delegates to it; registering first would
        // throw NullPointerException.
        notifier = context.getPakListener();
        store = context.getContentListener();
        config = context.getResources().getLifecycle();
        addListener(pakListener);
        getSession().getReaderService().addListener(connectionListener);
    }

    private void removeReaderPaks2() {
        logger.notice("removeReaderPaks()");
        DataStore dataStore = getSession().getPakRepository();
        CompositeListener listener = getSession().getPakListener();
        // Only reader paks are deleted; each one still activated is marked inactive and announced
        // as a deactivation with true.
        for (Pak pak : (List<Pak>) dataStore.getAll()) {
            String login = pak.getLogin();
            if (pak.isReader()) {
                dataStore.deleteById(login);
                if (pak.isActivated()) {
                    pak.setActivated(false);
                    listener.onPakDeactivation(pak, true);
                }
            }
        }
    }

    @Override
    public void deactivatePak(String login) {
        submitRequest(new PakDeassociateTask(getSession(), login));
    }

    @Override
    public void loadGadgets(String login, String password) {
        submitRequest(new PakGadgetListRequest(getSession(), login, password));
    }

    @Override
    public void addPakWithToken(String login, String password, String token) {
        submitRequest(new AddPakWithTokenRequest(getSession(), login, password, token));
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void reconnectPaks2() {
        logger.notice("reconnectPaks()");
        // Readiness is restored even when the READER_PAKS feature is off and no request is sent.
        setReady(true);
        if (getSession().getFeatures().isEnabled(FeatureFlag2.READER_PAKS)) {
            submitRequest(new ReconnectReaderPaksRequest(getSession()));
        }
    }

    @Override
    public void activatePak(String login, String password) {
        Pak pak = new Pak(login, password);
        submitRequest(new PakActivationTask(getSession(), pak));
    }

    @Override
    public void loadReaders(String login) {
        submitRequest(new RemovePakRequest(getSession(), login));
    }

    @Override
    public List<Pak> getPaks() {
        return getSession().getPakRepository().getAll();
    }

    @Override
    public List<Pak> refreshPaks() {
        // Returns the stored list without contacting the server.
        return getPaks();
    }

    @Override
    public void disassociateGadget(String login, String password, String mac) {
        submitRequest(new PakDisassociateGadgetRequest(getSession(), login, password, mac));
    }

    @Override
    public List<String> getPakLogins() {
        return getSession().getPakRepository().getKeys();
    }

    @Override
    public final void addListener(PakListener listener) {
        notifier.addListener(listener);
    }

    @Override
    public void removeListener(PakListener listener) {
        notifier.removeListener(listener);
    }

    @Override
    public void setListener(GadgetService.Listener listener) {
        notifier.addGadgetListener(listener);
    }

}
