package unnamed;

/**
 * Logs the stored reader in again with a new password.
 */
public class LoginTask extends ReaderLoginCredentials {

    public LoginTask(ApiContext context, String password) {
        // Reuses the stored login and provider and replaces only the password.
        super(context, null, context.getLoginSession().getLogin(), password,
                context.getLoginSession().getLoginProvider());
    }
}
