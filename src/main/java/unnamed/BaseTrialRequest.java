package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.DescriptionPagesProvider;

/**
 * Base of the requests that load the description (page list) of a version; the page download
 * reads the description through {@link #getNext()}.
 */
public abstract class BaseTrialRequest<T extends BaseResponse> extends ResponseTask<T>
        implements PagedSource<DescriptionPagesProvider> {

    /**
     * Adds no state. Paging comes from PagedSource and the request itself from ResponseTask.
     */
    public BaseTrialRequest(ApiContext context) {
        super(context);
    }
}
