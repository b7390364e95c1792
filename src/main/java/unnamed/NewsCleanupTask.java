/*
 * Local task that trims stored news to the DAO's maximum count. It queues the remaining entries
 * that are not yet downloaded for consumers calling getNext, then closes the queue. The first
 * entry's id is recorded as the last news id.
 */
package unnamed;

import com.cyvotra.mylbw.model.News;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsCleanupTask extends ManagedFileTask implements ItemSource<News>{

	private final BlockingItemQueue<News> newsQueue = new BlockingItemQueue<>();

	public NewsCleanupTask(ApiContext ctx) {
		super(ctx, TaskType.LOCAL);
	}

	private void cleanupNews(News news) {
		File newsDir = news.getDataDir();
		try {
			if (news.isDownloaded() && newsDir.exists())
				FileUtils.deleteDirectory(newsDir);
			getContext().getNewsDao().deleteById(news.getId());
		} catch (IOException e) {
			// The row is deleted only after the directory; if directory deletion fails, the row
			// stays.
			log.warn("fail to cleanup newsdir {}", e, newsDir);
		}
	}

	@Override
	protected void doRun() {
		NewsDao dao = getContext().getNewsDao();
		int limit = dao.getMaxCount();
		List<News> news_entries = dao.getNews(false);
		List<News> cleanup = new ArrayList<News>(0);
		if (news_entries.size() > limit) {
			// With 12 entries and a limit of 10, indexes 10 and 11 are cleaned up, and the loop
			// below scans the first 10.
			cleanup = news_entries.subList(limit, news_entries.size());
		}
		for (News n : cleanup) {
			cleanupNews(n);
		}
		for (int i = 0; i < news_entries.size() - cleanup.size(); ++i) {
			News n = news_entries.get(i);
			if (!n.isDownloaded())
				newsQueue.put(n);
		}
		newsQueue.close();
		if (news_entries.size() > 0) {
			dao.setLastNewsId(news_entries.get(0).getId());
		}
	}

	@Override
	public News getNext() {
		return newsQueue.getNext();
	}
}
