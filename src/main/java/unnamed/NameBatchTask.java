/*
 * Runs one AnnotationMediaUploadRequest per uuid in the annotation content store's undownloaded
 * list, with concurrency limited to 5. onConfigure reloads the list and resets the cursor;
 * nextTask returns null once it is exhausted.
 */
package unnamed;

import java.util.List;

public class NameBatchTask extends SequentialTaskRunner {

    private List<String> names;
    private int index;

    public NameBatchTask(ApiContext context) {
        super(context);
        limitConcurrency(5);
    }

    @Override
    protected void onConfigure() {
        names = getContext().getAnnotationContentStore().getUndownloadedUuids();
        index = 0;
    }

    @Override
    protected CacheStore nextTask() {
        return index < names.size() ? new AnnotationMediaUploadRequest(getContext(), names.get(index++)) : null;
    }
}
