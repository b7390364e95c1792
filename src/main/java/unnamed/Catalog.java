package unnamed;

/**
 * The library list of the server: brings the local documents, versions, read rights and
 * categories up to date with it.
 */
public class Catalog extends BaseService {

    private final ContentRepository.ContentListener networkListener = new VersionCallbackBase() {
        @Override
        public void onNetworkRestored() {
            update(false);
        }
    };

    public Catalog(ApiContext context) {
        super(context);
        context.getContentListener().addListener(networkListener);
    }

    /**
     * Syncs the library with the server. Without force the sync is skipped while the last one is
     * recent.
     */
    public void update(boolean force) {
        submitRequest(new SyncIdleTask(getSession(), force));
    }

    /**
     * The reader lost access to documents, for example with the last PAK: a forced sync drops
     * what the library no longer holds.
     */
    public void clear() {
        update(true);
    }
}
