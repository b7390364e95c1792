/*
 * Fetches one print-shop landing page by id and reports the parsed info, or the failure, to the
 * print-shop listener group of the context.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PrintLandingPageResponse;

public class LandingPageRequest extends ResponseTask<PrintLandingPageResponse> {

  private final long pageId;

  public LandingPageRequest(ApiContext context, long pageId) {
    super(context);
    setApiVersion(ServerConfig.ApiVersion.M4);
    this.pageId = pageId;
  }

  @Override
  protected void buildRequest(ServiceRequest request) {
    // The session token is read anew each time the request is built.
    final String sessionId = getAuthSession().getToken();
    this.setSessionId(sessionId);
    this.targetClass = PrintLandingPageResponse.class;

    request.setHost("printshop");
    // For pageId 42 the path becomes "42/landingpage".
    request.setPath("{id}/landingpage".replace("{id}", String.valueOf(pageId)));
    request.setMethod(ServiceRequest.HttpMethod.GET);
  }

  @Override
  protected void onParsed(PrintLandingPageResponse result) {
    final PrintShopListenerGroup listener = getContext().getPrintShopListeners();
    listener.onLandingPageLoaded(pageId, result.getInfo());
  }

  @Override
  protected void reportError(ApiException cause) {
    // Errors the base class handles by default go to it; every other error goes to the listeners
    // together with the page id.
    if (isDefaultHandled(cause)) {
      super.reportError(cause);
    } else {
      final PrintShopListenerGroup listener = getContext().getPrintShopListeners();
      listener.onLandingPageFailed(pageId, cause);
    }
  }
}
