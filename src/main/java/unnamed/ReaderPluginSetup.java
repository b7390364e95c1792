package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

import java.io.File;

public class ReaderPluginSetup extends PatchRunner {

    /**
     * The patch list is built once per instance, in this order.
     */
    private final PluginInitializer[] initializers = {
            createRegistration(new LoginProviderTask(app)),
            new XamLoginSetup()
    };

    public ReaderPluginSetup(ApiContext app) {
        super(app);
    }

    @Override
    File getVersionFile() {
        return app.getServerConfig().getCacheDir();
    }

    @Override
    PluginInitializer[] getPatches() {
        return initializers;
    }

    private static PluginInitializer createRegistration(final CacheStore registration) {
        return new PluginInitializer() {
            @Override
            public void setUp(ApiContext apiContext) {
                apiContext.getRegistry().register(registration);
            }
        };
    }
    public static final class XamLoginSetup implements PluginInitializer {
        @Override
        public void setUp(ApiContext app) {
            ReaderService readerService = app.getReaderService();
            String serverUrl = readerService.getServerUrl();
            // Switches the login provider only when a server url is set and the current provider
            // is of the XAM type.
            if (serverUrl != null && !serverUrl.isEmpty() && readerService.getLoginProvider().getType() == SocialNet.XAM) {
                app.getLoginSession().setLoginProvider(ReaderLoginProvider.RABRS);
            }
        }
    }
}
