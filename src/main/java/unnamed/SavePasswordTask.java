/*
 * Sends a new password to the reader savepassword endpoint through the default store. Once the
 * response is parsed, it stores the password in the login session and tells the reader listeners.
 * Errors that default handling does not claim go to the listeners' error callback instead.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.PasswordDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;

import lombok.SneakyThrows;

/**
 * Task to save the reader's new password
 */
public class SavePasswordTask extends ResponseTask<BaseResponse>{

    private final String newPassword;

    public SavePasswordTask(final ApiContext session, final String newPassword) {
        super(session);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.newPassword = newPassword;
    }

    @SneakyThrows
    @Override
    protected void buildRequest(final ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = BaseResponse.class;
        request.setHost("reader");
        request.setPath("savepassword");
        PasswordDTO changePasswordForm = new PasswordDTO();
        // The reader login only decides whether the request goes out, and the body carries just
        // the new password.
        final ReaderLoginDTO login = getContext().getLoginSession().toReaderLogin();
        changePasswordForm.setNewpassword(this.newPassword);
        // With no reader login, buildRequest throws an ApiException, and SneakyThrows lets this
        // checked exception escape without a throws clause.
        if(null != login)
            request.setBodyObject(changePasswordForm);
        else
            throw new ApiException(this,"reader is not logged it");
    }

    @Override
    protected void onParsed(final BaseResponse response) {
        // The session copy is updated only here, after the response parsed as a BaseResponse, and
        // only then are listeners told.
        getContext().getLoginSession().setPassword(this.newPassword);
        getContext().getReaderListeners().onPasswordSaved(this.newPassword);

    }

    @Override
    protected void reportError(final ApiException exception) {
        if(isDefaultHandled(exception)){
            super.reportError(exception);
            throw null;
        }else{
            getContext().getReaderListeners().onPasswordSavingError(exception);
        }
    }
}
