/*
 * Runs this request on a Google Play services client by casting it to ServiceClient and calling
 * its RemoteService with a ResultListener that wraps this task.
 */
package unnamed;

final class ClientApiTask extends ApiRequest {

  ClientApiTask(ClientApi api, com.google.android.gms.common.api.GoogleApiClient client) {
    super(client);
  }

  @Override
  protected final void execute(com.google.android.gms.common.api.Api.AnyClient client) {
    ((RemoteService) ((ServiceClient) client).getService()).call(new ResultListener(this));
  }
}
