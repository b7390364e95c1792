package unnamed;

import com.cyvotra.mylbw.model.ReaderProvider;

import java.util.List;

public class ReaderController extends BaseService implements ReaderService {

    private final ReaderListeners observers;

    public ReaderController(final ApiContext session) {
        super(session);

        observers = session.getReaderListeners();
    }

    @Override
    public void removeListener(final ReaderService.Listener listener) {
        observers.remove(listener);
    }

    @Override
    public void addListener(final ReaderService.Listener listener) {
        observers.add(listener);

    }

    @Override
    public void login(final String password) {
        submitRequest(new LoginTask(getSession(), password));
    }

    @Override
    public void changePassword(final String newPassword, final String currentPassword, final String repeatPassword) {
        submitRequest(new ChangePasswordTask(getSession(), newPassword, currentPassword, repeatPassword));
    }

    @Override
    public void logout() {
        submitRequest(new LogoutTask(getSession()));

    }

    @Override
    public List<ReaderProvider> getProviders() {
        return getSession().getReaderProviderDao().getAll();
    }
}
