/*
 * Progress listener that ignores its start, data and failure callbacks, so a subclass can override
 * just the ones it needs.
 */
package unnamed;

public class NoOpListener2 implements ProgressListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onData(ApiResult data) {

    }

    @Override
    public void onFailure(ApiException e) {

    }
}
