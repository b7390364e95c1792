/*
 * On prepare, pulls the next array of ids from the paged source. It then runs one SingleIdTask per
 * id, up to the server batch size. The run is skipped when the array is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IdBatchTask extends SequentialTaskRunner {

    private final PagedSource<Long[]> idProvider;

    private Long[] ids;

    public IdBatchTask(ApiContext engine, PagedSource<Long[]> idResource) {
        super(engine);
        this.idProvider = idResource;
        limitConcurrency(5);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        ids = idProvider.getNext();
    }

    @Override
    protected boolean shouldSkip() {
        return ids == null || ids.length == 0 || super.shouldSkip();
    }

    @Override
    protected List<CacheStore> createTaskList() {
        // Ids past the batch size get no task here. For example, a batch size of 50 with 120 ids
        // creates 50 tasks.
        int l = Math.min(getContext().getServerConfig().getBatchSize(), ids.length);
        List<CacheStore> list = new ArrayList<>(l);
        for (int i = 0; i < l; i++) {
            list.add(new SingleIdTask(getContext(), ids[i]));
        }
        return list;
    }
}
