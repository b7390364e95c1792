/*
 * Syncs locally stored annotation contents with the server. buildRequest posts the uuids that the
 * store reports as needing an update to annotations/getContents on the primary host. onParsed
 * copies each returned note, type, annotation id and update time onto the matching stored record,
 * clears its modified flag and saves it. An empty uuid list marks the task as skipped.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ContentDto;
import com.cyvotra.mylbw.api.impl.dto.ResultContents;
import com.cyvotra.mylbw.model.AnnotationContent;

import java.util.List;

/**
 * Fetches annotation contents from the server and stores them locally
 */
public class AnnotationContentsTask extends ResponseTask<ResultContents> {
    public AnnotationContentsTask(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        AnnotationStore2 store= getContext().getAnnotationContentStore();
        targetClass= ResultContents.class;
        request.setHost("annotations");
        request.setPath("getContents");
        List<String> uuids=store.getNeedUpdateUuids();
        request.setBodyObject(uuids);
        // When no uuid needs an update, the request is marked skipped rather than sent with an
        // empty list.
        setSkipped(uuids.isEmpty());
    }

    @Override
    protected void onParsed(ResultContents result) {
        DataStore ds= getContext().getAnnotationContentStore();
        for (ContentDto dto:result.getContents()){
            String uuid=dto.getUuid();
            // Assumes every returned uuid is present in the store and that the store holds
            // AnnotationContent records for it.
            AnnotationContent ac= (AnnotationContent) ds.findById(uuid);
            ac.setNote(dto.getNote());
            ac.setType(AnnotationContent.ContentType.find(dto.getType()));
            ac.setAnnotationUuid(dto.getAnnotationId());
            ac.setUpdateTime(dto.getUpdatetime());
            // Cleared because the record now carries the server's values rather than a local
            // change.
            ac.setModified(false);
            ds.save(ac);
        }
    }
}
