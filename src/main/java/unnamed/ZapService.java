/*
 * Passes a fixed string to the BaseService2 constructor and reports a constant tag through getTag.
 */
package unnamed;

public class ZapService extends BaseService2 {
    private static final String TAG;

    public ZapService() {
        super("de.welralia.zap");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    static {
        TAG = "vq0";
    }
}
