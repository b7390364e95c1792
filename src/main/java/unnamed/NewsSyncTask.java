/*
 * Supplies a SequentialTaskRunner, set up with limitConcurrency(3), with one download request per
 * news item not yet downloaded.
 */
package unnamed;

import com.cyvotra.mylbw.model.News;

/**
 * Task download all News content from iterator
 * 
 */
public class NewsSyncTask extends SequentialTaskRunner {
	private final PagedSource<News> newsIterator;

	public NewsSyncTask(ApiContext context, PagedSource<News> newsSource) {
		super(context);
		this.newsIterator = newsSource;
		limitConcurrency(3);
	}

	@Override
	protected CacheStore nextTask() {
		News news = null;
		// Skips downloaded items and returns null once the source runs out.
		do {
			news = newsIterator.getNext();
			if (news == null) {
				break;
			}
		} while (news.isDownloaded());
		if (news == null) {
			return null;
		} else {
			return new NewsDownloadRequest(getContext(), news.getId());
		}
	}
}
