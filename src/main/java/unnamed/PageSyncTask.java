/*
 * Feeds a SequentialTaskRunner with page download requests for one version, pulling pages from a
 * PagedSource. Pages that are already downloaded are skipped but still advance the shared
 * SequenceCounter, and each request reports to that same counter. onFinish marks the version's
 * pages as downloaded in the repository.
 */
package unnamed;

import com.cyvotra.mylbw.model.Page;

/**
 * Download pages for book one by one
 * 
 */
public class PageSyncTask extends SequentialTaskRunner {

	private final ApiContext context2;
	private long versionId;
	private final PagedSource<Page> pageIterator;
	/**
	 * Must be set through setCallback before nextTask meets a downloaded page, because it is
	 * dereferenced there.
	 */
	private SequenceCounter callback;
	private static int defaultPriority = 5;
	private boolean useAlternate = false;

	public PageSyncTask(ApiContext context, long versionId, long pageId, DownloadRegistry listener, PagedSource<Page> pageIterator) {
		super(context);
		this.context2 = context;
		this.versionId = versionId;
		context.ensureReady();
		this.pageIterator = pageIterator;
		limitConcurrency(defaultPriority);
	}

	void setCallback(SequenceCounter callback) {
		this.callback = callback;
	}

	public void setAlternate(boolean alt) {
		useAlternate = alt;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		getContext().getVersionRepository().updatePagesDownloaded(versionId);
	}

	@Override
	protected void onConfigure() {
	}

	@Override
	public String getDescription() {
		return "versionId=" + versionId;
	}

	@Override
	protected CacheStore nextTask() {
		Page page = null;
		do {
			page = pageIterator.getNext();
			if (page == null) {
				return null;
			}
			if (!page.isDownloaded()) {
				break;
			}
			callback.nextSequence();
		} while (true);

		final PageDownloadRequest request;
		// TrialReadingRequest is held in a PageDownloadRequest variable, so it takes the place of
		// the normal request whenever setAlternate(true) was called.
		if (useAlternate) {
			request = new TrialReadingRequest(context2, versionId, page);

		} else {
			request = new PageDownloadRequest(context2, versionId, page);
		}
		request.setListener(callback);
		return request;
	}

}
