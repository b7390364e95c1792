/*
 * Downloads one version's index file to the path ContentHeaders.index gives for the source and
 * version. The stored state is set to DOWNLOADING_INDEX when the request is built and to
 * INDEX_DOWNLOADED once the file arrives. The task is skipped when the state's database value
 * already reaches INDEX_DOWNLOADED's, so any higher state also counts as done.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.io.File;

public class VersionIndexDownloadTask extends FileDownloadTask {

	protected final long versionId;
	protected final long sourceId;
	protected final VersionDao versionStore;

	public VersionIndexDownloadTask(ApiContext context, long versionId, long sourceId) {
		super(context);
		setApiVersion(ServerConfig.ApiVersion.M4);
		this.versionId = versionId;
		this.sourceId = sourceId;
		versionStore = getContext().getVersionRepository();
	}

	@Override
	protected void buildRequest(ServiceRequest r) {
		r.setMethod(ServiceRequest.HttpMethod.GET);
		setStore(getStoreProvider().getKeyedStore(versionId));
		r.setHost("download");
		r.setPath("index");
		setOutputFile(ContentHeaders.index(sourceId, versionId));
		versionStore.setState(versionId, Version.VersionState.DOWNLOADING_INDEX);
	}

	@Override
	protected void onDownloaded(File file) {
		versionStore.setState(versionId, Version.VersionState.INDEX_DOWNLOADED);
	}

	@Override
	protected boolean shouldSkip() {
		return versionStore.getState(versionId).getDbValue() >= Version.VersionState.INDEX_DOWNLOADED.getDbValue();
	}
}
