/*
 * Each load method wraps its id in a new request bound to the session and submits it with the
 * caller's callback; listeners are added to the session's print-shop group.
 */
package unnamed;

public class PrintShopService extends BaseService implements PrintShopApi {

  /**
   * Field initializers run after super(context) returns, so getSession is usable here.
   */
  private final PrintShopListenerGroup listenerRegistry = this.getSession().getPrintShopListeners();

  public PrintShopService(ApiContext context) {
    super(context);
  }

  @Override
  public void loadLandingPage(long id, RequestCallback callback) {
    final LandingPageRequest r = new LandingPageRequest(getSession(), id);
    submitRequest(r, callback);
  }

  @Override
  public void sendPrintShopRequest(long id, RequestCallback callback) {
    final PrintShopRequest r = new PrintShopRequest(getSession(), id);
    submitRequest(r, callback);
  }

  @Override
  public void addListener(PrintShopApi.Listener listener) {
    listenerRegistry.addListener(listener);
  }

  @Override
  public void removeListener(PrintShopApi.Listener listener) {
    listenerRegistry.removeListener(listener);
  }
}
