/*
 * Downloads the media of one annotation content item, named by its UUID, from the annotations
 * host's getMedia path and records it in the annotation content store. buildRequest names the
 * output with a generic octet-stream type. processFile then detects the real type from the
 * downloaded file and renames the output with it. onDownloaded writes that type to the store and
 * marks the item downloaded.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.AnnotationMediaDto;
import com.cyvotra.mylbw.model.MimeType;

import java.io.File;
import java.io.IOException;

public class AnnotationMediaUploadRequest extends FileDownloadTask {

    private final String contentUuid;
    /**
     * Set only in processFile, so onDownloaded passes null to updateMimeType when processFile has
     * not run.
     */
    private MimeType mimeType;

    public AnnotationMediaUploadRequest(ApiContext context, String contentUuid) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.contentUuid = contentUuid;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        setOutputFile(ContentHeaders.create(contentUuid, MimeType.OCTET_STREAM));
        request.setHost("annotations");
        request.setPath("getMedia");

        AnnotationMediaDto body = new AnnotationMediaDto();
        body.setContentUUID(contentUuid);
        request.setBodyObject(body);
    }

    @Override
    protected void onDownloaded(File result) {
        super.onDownloaded(result);

        AnnotationStore2 annotationStore2 = getContext().getAnnotationContentStore();
        annotationStore2.updateMimeType(contentUuid, mimeType);
        annotationStore2.markDownloaded(contentUuid);
    }

    @Override
    protected File processFile(File source) throws IOException, ApiException {

        mimeType = MimeTypes.detect(source);
        setOutputFile(ContentHeaders.create(contentUuid, mimeType));
        super.processFile(source);
        return source;
    }


}
