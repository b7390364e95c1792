/*
 * Handles reader account actions for a session. Login, password change and logout each build a
 * task from the session and submit it with a null callback, returning nothing to the caller.
 * Adding and removing listeners pass straight to the session's reader provider notifier, and
 * getProviders reads every entry of the session's reader provider store.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReaderProvider;

import java.util.List;

/**
 * The reader login providers (OpenID) offered on the login screen, and the listeners of their
 * events.
 */
public class ReaderController extends BaseService {

    private final ReaderListeners observers;

    public ReaderController(final ApiContext session) {
        super(session);

        observers = session.getReaderProviderNotifier();
    }

    public void removeListener(final ReaderService.Listener listener) {
        observers.removeListener(listener);
    }

    public void addListener(final ReaderService.Listener listener) {
        observers.addListener(listener);

    }

    public void login(final String password) {
        submitRequest(new LoginTask(getSession(), password));
    }

    public void changePassword(final String newPassword, final String currentPassword, final String repeatPassword) {
        submitRequest(new ChangePasswordTask(getSession(), newPassword, currentPassword, repeatPassword));
    }

    public void logout() {
        submitRequest(new LogoutTask(getSession()));

    }

    public List<ReaderProvider> getProviders() {
        return getSession().getReaderProviderStore().getAll();
    }
}
