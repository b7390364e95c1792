/*
 * Uploads all stored action logs and deletes them once a response is parsed. buildRequest reads
 * every log from the store and serializes the logs to JSON. It encrypts that with the session key,
 * Base64-encodes the ciphertext, hex-encodes those bytes and posts the result as the info field to
 * statistics/info on the primary host. onParsed deletes exactly the logs read in buildRequest, so
 * entries added in between remain; shouldSkip reports true when the store is empty.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.StatisticsDTO;
import com.cyvotra.mylbw.model.ActionLog;

import java.io.StringReader;
import java.util.List;

import lombok.SneakyThrows;

public class StatisticsUploadTask extends ResponseTask<BaseResponse> {
    private final ActionLogStore store;
    private List<ActionLog> actionLogs;

    public StatisticsUploadTask(ApiContext context) {
        super(context);
        this.store = context.getActionLogStore();
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    /**
     * SneakyThrows lets checked exceptions leave this method without a throws clause.
     */
    @Override
    @SneakyThrows
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = BaseResponse.class;

        String key = getContext().getSession().getEncryptionKey();

        StatisticsDTO dto = new StatisticsDTO();

        actionLogs =store.getAll();
        request.setHost("statistics");
        request.setPath("info");
        // The list is turned into an array first, so the JSON is an array of log objects.
        String plain = JsonParser.toJson(actionLogs.toArray(new ActionLog[actionLogs.size()]));

        try {
            ReaderStream in=new ReaderStream(new StringReader(plain));
            byte[] encrypted=StreamCipher.encrypt(in,1,key,0L);
            byte[] base64=Base64Codec.encode(encrypted);
            String hex= HashUtil.getInstance().bytesToHex(base64);
            dto.setInfo(hex);
            request.setBodyObject(dto);
        } catch (Exception e) {
            // Any failure in encryption or encoding is rethrown as ApiException with this task as
            // its source, and no body is set.
            throw new ApiException(this,"fail to encrypt info",e);
        }

    }

    @Override
    protected void onParsed(BaseResponse result) {
        // Null when buildRequest did not reach the store read.
        if(actionLogs !=null) {
            for (ActionLog al : actionLogs) {
                store.deleteById(al.getId());
            }
        }
    }

    @Override
    protected boolean shouldSkip() {
        return store.isEmpty();
    }
}
