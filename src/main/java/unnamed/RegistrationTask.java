package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.GadgetDTO;
import com.cyvotra.mylbw.api.impl.dto.RegisterInstallationDTOv2;
import com.cyvotra.mylbw.api.impl.dto.ResultRegistration;

/**
 * Registers the installation at the server.
 */
public class RegistrationTask extends ResponseTask {

	private final boolean skipRegistration;
	
	/**
	 * Delegates first, then overrides the API version, so registration uses M4 whatever the other
	 * constructor set.
	 */
	public RegistrationTask(ApiContext apiContext){
		this(apiContext, false);
		setApiVersion(ServerConfig.ApiVersion.M4);//we use m4 for reg
	}
	
	public RegistrationTask(ApiContext apiContext, boolean skipReRegistration){
		super(apiContext);
		this.skipRegistration = skipReRegistration;
		this.targetClass = ResultRegistration.class;
	}

	private boolean isLoggedIn() {
		Session session = getContext().getSession();
		Auth auth = session.getAuth();
		return auth.isLoggedIn();
	}

	@Override
	protected void buildRequest(ServiceRequest request) {
		ServerConfig serverConfig = getServerConfig();
		request.setHost("registration");
		request.setPath(getAuthSession().getInstallationId());
		RegisterInstallationDTOv2 registrationRequest = new RegisterInstallationDTOv2();
		registrationRequest.setInstallation(getContext().getClientInfo().getInstallation());
		// The gadget is built from the secondary, quaternary and tertiary hosts, passed in that
		// order.
		registrationRequest.setGadget(new GadgetDTO(serverConfig.getSecondaryHost(), serverConfig.getQuaternaryHost(), serverConfig.getTertiaryHost()));
		request.setBodyObject(registrationRequest);
	}

	@Override
	protected void failWithResponse(BaseResponse response) {
		handleRegistration((ResultRegistration) response);
	}

	/**
	 * Handles a successful registration: stores the token and commits the preferences.
	 * @param resultRegistration
	 */
	protected void onRegistered(ResultRegistration resultRegistration) {
		getContext().getSession().getAuth().setToken(resultRegistration.getToken());
		getAuthSession().commit();
	}

	@Override
	protected void onParsed(Object result) {
		onRegistered((ResultRegistration) result);
	}

	/**
	 * Default implementation assumes if registration returned error then:
	 * <ul>
	 * <li>stored token is wrong and should be cleared</li>
	 * <li>if error is {@code installation.exists} then issue resolved
	 * </ul>
	 * 
	 * @param resultRegistration
	 */
	protected void handleRegistration(ResultRegistration resultRegistration) {
		// "installation.exists" means the server already knows this installation, so the response
		// token is stored as if registration had succeeded. Any other error clears the stored auth
		// before the failure is reported.
		if ("installation.exists".equals(resultRegistration.getMessage())) {
			onRegistered(resultRegistration);
		} else {
			getContext().getSession().getAuth().clear();
			super.failWithResponse(resultRegistration);
		}
	}

	@Override
	protected boolean shouldSkip() {
		// Registration is skipped for a logged-in session unless it was asked to run again.
		return isLoggedIn() && !skipRegistration;
	}
}
