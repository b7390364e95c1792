/*
 * Activates a pak on the server by posting its login and password, picking the path from the
 * reader-pak feature and the pak's blocked state. shouldSkip looks up a stored pak with the same
 * login, and buildRequest then reuses that stored copy with the new password. On success, or on
 * the association message, the pak is marked activated, valid and unblocked, saved, and the
 * listener is told. Other errors are recorded on the pak, reported to the listener, and end the
 * task with AbortException.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.PakLogin;
import com.cyvotra.mylbw.api.impl.dto.ResultActivateWithReaderDTO;
import com.cyvotra.mylbw.model.Pak;

import lombok.SneakyThrows;

public class PakActivationTask extends ResponseTask {

	/**
	 * Not final, because buildRequest may replace it with the stored copy.
	 */
	private Pak pak;
	/**
	 * Filled in by shouldSkip and read in buildRequest.
	 */
	private Pak existingPak;
	/**
	 * Set when the reactivate path is chosen, so that handleActivation keeps the stored reader
	 * flag.
	 */
	private boolean wasBlocked;
	private final PakServiceContract.PakListener listener;

	public PakActivationTask(ApiContext kb, Pak pak) {
		super(kb);
		setApiVersion(ServerConfig.ApiVersion.M4);
		this.pak = pak;
		listener = kb.getPakListener();
	}

	@Override
	protected boolean isSkipped() {
		return super.isSkipped();
	}

	@Override
	protected void buildRequest(ServiceRequest bb) {
		setStore(getStoreProvider().getDefaultStore());
		targetClass = ResultActivateWithReaderDTO.class;

		// in case of cached pak activation object
		if (this.existingPak != null) {
			existingPak.setPassword(pak.getPassword());
			pak = existingPak;
		}

		bb.setHost("pak");

		PakLogin pakLogin =
			new PakLogin(pak.getLogin(), pak.getPassword());

		String path;
		// With READER_PAKS available, a blocked pak takes reactivatewithreader and an unblocked
		// one activatewithreader; otherwise the path is plain activate.
		if (this.shouldProcess(FeatureFlag2.READER_PAKS)) {
			if (pak.isBlocked()) {
				wasBlocked = true;
				path = "reactivatewithreader";
			}
			else {
				path = "activatewithreader";
			}
		}
		else {
			path = "activate";
		}

		bb.setPath(path);
		bb.setBodyObject(pakLogin);
	}

	@Override
	protected void failWithResponse(BaseResponse response) {
		ResultActivateWithReaderDTO errorResponse = (ResultActivateWithReaderDTO) response;
		handleActivationResponse(errorResponse);
	}

	protected void handleActivation(ResultActivateWithReaderDTO data) {
		DataStore store = getContext().getPakRepository();

		pak.setActivated(true);
		pak.setValid(true);
		pak.setBlocked(false);
		pak.setError(null);

		// reader flag is assigned only if
		// the pak wasn't blocked before
		if (!wasBlocked) {
			pak.setReader(data.isReader());
		}

		store.save(pak);
		listener.onPakActivated(pak, false);
	}

	@Override
	protected void onParsed(Object data) {
		ResultActivateWithReaderDTO activateAnswer = (ResultActivateWithReaderDTO) data;
		handleActivation(activateAnswer);
	}

	@SneakyThrows
	protected void handleActivationResponse(ResultActivateWithReaderDTO errorData) {

		// Errors the base class recognises are passed to its handling; the code below runs only
		// for errors it leaves alone.
		if (isDefaultHandled(new ApiException(this, errorData.getMessage()))) {
			super.failWithResponse(errorData);
			// ends with a NullPointerException should the base handler return
			throw null;
		}

		String error = errorData.getMessage();

		// pak.is.associated.with.that.installation is not error
		if ("pak.is.associated.with.that.installation".equals(error)) {
			log.notice("server responce:{}, so going on",
				"pak.is.associated.with.that.installation");
			handleActivation(errorData);
			return;
		}

		DataStore store = getContext().getPakRepository();
		// The error text is always set on the in-memory pak, but it is written to the store only
		// when a pak with this login is already stored.
		pak.setError(error);

		// update exist pak only
		if (store.findById(pak.getLogin()) != null) {
			store.updateFields(pak, "error");
		}

		listener.onPakActivationFail(pak, error);

		// The task is aborted after the listener has been told of the failure.
		throw new AbortException(this);
	}

	@Override
	protected void onSkip() {
		// A skipped activation still reports success to the listener.
		listener.onPakActivated(pak, false);
	}

	@Override
	protected void doRun() {
		try {
			super.doRun();
		}
		catch (Exception ex) {
			// Exceptions whose message equals the association text are swallowed; any other
			// exception is rethrown unchanged.
			if (!"pak.is.associated.with.that.installation".equals(ex.getMessage())) {
				throw ex;
			}
		}
	}

	@Override
	protected boolean shouldSkip() {
		existingPak = getContext().getPakRepository().findById(pak.getLogin());

		if (existingPak == null) {
			// unknown pak
			return false;
		}

		if (existingPak.isReader()) {
			// blocked reader pak is not activated
			return !existingPak.isBlocked();
		}

		// A stored non-reader pak is skipped only when it is both activated and valid.
		return existingPak.isActivated() && existingPak.isValid();
	}

}
