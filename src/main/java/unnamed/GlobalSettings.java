/*
 * Holds a lifecycle state and judges inactivity against a timeout. It registers itself as a
 * listener for its own state. On a STARTED item it stamps the current time and clears the expired
 * override. isExpired is true when the override is set or when more than timeoutMillis (default
 * 60000 ms) have passed since that stamp.
 */
package unnamed;

public class GlobalSettings extends StateHolder<Lifecycle, Lifecycle.LifecycleState>
        implements Lifecycle, ItemHandler<Lifecycle> {

    private long lastActivityMillis;
    private long timeoutMillis = 60000;
    private boolean expiredOverride;

    public GlobalSettings() {
        super(Lifecycle.LifecycleState.IDLE);
        addListener(this);
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void handle(Lifecycle item) {
        switch (item.getState()) {
            case STARTED:
                lastActivityMillis = System.currentTimeMillis();
                expiredOverride = false;
                break;
            default:
                break;
        }
    }

    public void setExpiredOverride(boolean expiredOverride) {
        this.expiredOverride = expiredOverride;
    }

    public boolean isRunning() {
        return getState() == Lifecycle.LifecycleState.STARTED;
    }

    public boolean isExpired() {
        // Before any STARTED item, lastActivityMillis is 0, so now minus 0 exceeds 60000 and the
        // settings count as expired at once.
        return expiredOverride || System.currentTimeMillis() - lastActivityMillis > timeoutMillis;
    }

}
