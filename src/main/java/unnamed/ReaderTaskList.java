/*
 * Runs a fixed five-task news sync in list order and notifies the news listeners when the sequence
 * finishes. createTaskList reads newsId, so onPrepare, which loads the latest stored news id, has
 * to run first; before that, the count loader receives null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ReaderTaskList extends SequentialTaskRunner {

    private Long newsId;

    public ReaderTaskList(ApiContext application) {
        super(application);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The news store is idle again once the sequence ends, so a new sync can be started.
        getContext().getNewsListeners().onSyncFinished();
    }

    @Override
    protected void onPrepare() {
        newsId = getContext().getNewsDao().getLatestNewsId();
    }

    @Override
    protected List<CacheStore> createTaskList() {
        NewsfeedCountLoader countLoader = new NewsfeedCountLoader(getContext(), newsId);
        NewsFeedRequest newsFeedTask = new NewsFeedRequest(getContext(), countLoader);
        IdBatchTask idBatchTask = new IdBatchTask(getContext(), newsFeedTask);
        NewsCleanupTask newsCleanupTask = new NewsCleanupTask(getContext());
        // The sync task is handed the cleanup task, which also sits just before it in the list as
        // a step of its own.
        NewsSyncTask newsSyncTask = new NewsSyncTask(getContext(), newsCleanupTask);
        List<CacheStore> list = new ArrayList<>();
        list.add(countLoader);
        list.add(newsFeedTask);
        list.add(idBatchTask);
        list.add(newsCleanupTask);
        list.add(newsSyncTask);
        return list;
    }
}
