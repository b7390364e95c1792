package unnamed;

/**
 * Changes the password of the logged-in reader after checking the current password and the
 * repeated new one; the server call is the one of {@link SavePasswordTask}.
 */
public class ChangePasswordTask extends SavePasswordTask {

    private final String newPassword;
    private final String currentPassword;
    private final String repeatPassword;

    public ChangePasswordTask(ApiContext context, String newPassword, String currentPassword, String repeatPassword) {
        super(context, newPassword);
        this.newPassword = newPassword;
        this.currentPassword = currentPassword;
        this.repeatPassword = repeatPassword;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // A null new password always fails, even when the repeat is null too.
        if (newPassword == null || !newPassword.equals(repeatPassword)) {
            throw new ApiException(this, "passwords.do.not.match");
        }
        String stored = getContext().getLoginSession().getPassword();
        // With no password stored in the login session, the current password is not checked.
        if (stored != null && !stored.equals(currentPassword)) {
            throw new ApiException(this, "wrong.password");
        }
        // Reached only after both checks pass, so a failed check throws before the parent builds
        // anything.
        super.buildRequest(request);
    }
}
