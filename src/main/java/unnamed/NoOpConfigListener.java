package unnamed;

public class NoOpConfigListener implements ContextSetup.Listener {

    @Override
    public void onConfigured(ApiContext kb) {
        // no-op
    }

}
