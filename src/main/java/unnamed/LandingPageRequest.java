package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PrintLandingPageResponse;

public class LandingPageRequest extends ApiRequest<PrintLandingPageResponse> {

  private final long pageId;

  public LandingPageRequest(ApiContext context, long pageId) {
    super(context);
    setApiVersion(ServerConfig.ApiVersion.M4);
    this.pageId = pageId;
  }

  @Override
  protected void configure(ServiceRequest request) {
    final String sessionId = getAuthSession().getSessionId();
    this.setSessionId(sessionId);
    this.responseType = PrintLandingPageResponse.class;

    // The page id is placed in the path, giving for example "42/landingpage" for id 42.
    request.setHost("printshop");
    request.setPath("{id}/landingpage".replace("{id}", String.valueOf(pageId)));
    request.setMethod(ServiceRequest.HttpMethod.GET);
  }

  @Override
  protected void onSuccess(PrintLandingPageResponse result) {
    final PrintShopListenerGroup listener = getContext().getPrintShopListeners();
    listener.onLandingPageLoaded(pageId, result.getInfo());
  }

  @Override
  protected void onError(ApiException cause) {
    // Errors with default handling go to the base class; all others reach listeners with the page
    // id.
    if (isDefaultHandled(cause)) {
      super.onError(cause);
    } else {
      final PrintShopListenerGroup listener = getContext().getPrintShopListeners();
      listener.onLandingPageFailed(pageId, cause);
    }
  }
}
