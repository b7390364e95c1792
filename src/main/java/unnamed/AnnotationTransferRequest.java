/*
 * Asks the primary host, at API version M4, to transfer annotations from one base version to a
 * single target version, and sends both in an AnnotationTransferDTO body. The reply is parsed as a
 * BaseResponse, and nothing further is done with it.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.AnnotationTransferDTO;
import com.cyvotra.mylbw.api.impl.dto.BaseResponse;

public class AnnotationTransferRequest extends ResponseTask<BaseResponse>{
    private final long baseVersion;
    private final long targetVersion;

    public AnnotationTransferRequest(ApiContext context,long baseVersion, long targetVersion) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.targetVersion = targetVersion;
        this.baseVersion = baseVersion;
    }



    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = BaseResponse.class;
        setServerUrl(getServerConfig().getPrimaryHost());
        request.setHost("annotations");
        request.setPath("transferAnnotations");
        AnnotationTransferDTO dto = new AnnotationTransferDTO();
        dto.setBaseVersion(baseVersion);
        // The DTO takes an array of target versions; this request always sends exactly one.
        dto.setTargetVersions(new Long[]{targetVersion});
        request.setBodyObject(dto);
    }

    @Override
    protected void onParsed(BaseResponse response) {

    }
}
