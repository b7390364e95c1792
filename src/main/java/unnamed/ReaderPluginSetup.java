/*
 * Gives the patch runner two setup patches and uses the server config's cache directory as its
 * version file location. The registration patch executes a providers task, built with the client
 * info's bid, through the entity store. XamLoginSetup switches the session to the RABRS provider
 * when the reader service has a non-empty server URL and its login provider is of type XAM.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

import java.io.File;

public class ReaderPluginSetup extends PatchRunner {

    private final PatchSet.Patch[] initializers = {
            createRegistration(new ReaderProvidersTask(app, app.getClientInfo().getBid())),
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
    PatchSet.Patch[] getPatches() {
        return initializers;
    }

    private static PatchSet.Patch createRegistration(final CacheStore registration) {
        return new PatchSet.Patch() {
            @Override
            public void apply(ApiContext apiContext) {
                apiContext.getEntityStore().execute(registration);
            }
        };
    }
    public static final class XamLoginSetup implements PatchSet.Patch {
        @Override
        public void apply(ApiContext app) {
            ReaderService readerService = app.getReaderService();
            String serverUrl = readerService.getServerUrl();
            if (serverUrl != null && !serverUrl.isEmpty() && readerService.getLoginProvider().getType() == SocialNet.XAM) {
                app.getLoginSession().setLoginProvider(ReaderLoginProvider.RABRS);
            }
        }
    }
}
