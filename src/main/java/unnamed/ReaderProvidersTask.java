/*
 * Fetches the login providers for an application, reconciles the local provider store with that
 * list, then tells the provider notifier that providers changed.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ApplicationDTO;
import com.cyvotra.mylbw.api.impl.dto.ProviderDTO;
import com.cyvotra.mylbw.api.impl.dto.ResultReaderLoginProvidersList;
import com.cyvotra.mylbw.model.ReaderProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReaderProvidersTask extends ResponseTask<ResultReaderLoginProvidersList> {

    private final String application;

    public ReaderProvidersTask(ApiContext context, String application) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.application = application;
    }

    private ReaderProvider toReaderProvider(ProviderDTO dto) {
        ReaderProvider provider = new ReaderProvider();
        provider.setId(dto.getId());
        provider.setHint(dto.getHint());
        provider.setName(dto.getName());
        return provider;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = ResultReaderLoginProvidersList.class;
        request.setHost("openid");
        request.setPath("oicpinfo");
        ApplicationDTO application = new ApplicationDTO();
        application.setApplication(this.application);
        request.setBodyObject(application);
    }

    @Override
    protected void onParsed(ResultReaderLoginProvidersList result) {
        DataStore dataStore = getContext().getReaderProviderStore();
        String currentLoginProviderId = getContext().getLoginSession().getLoginProvider().getProviderId();

        // A null provider array counts as an empty list, so every stored provider except the
        // current login provider is then deleted.
        List<ProviderDTO> received = new ArrayList<>();
        if (result.getProviders() != null) {
            received.addAll(Arrays.asList(result.getProviders()));
        }
        List<ReaderProvider> providers = new ArrayList<>(dataStore.getAll());
        List<ReaderProvider> removed = new ArrayList<>();
        for (ReaderProvider provider : providers) {
            boolean exists = false;
            // Matched entries are removed from received, so what is left are the new providers; a
            // repeated id is matched again and saved with the later name and hint.
            for (Iterator<ProviderDTO> iterator = received.iterator(); iterator.hasNext(); ) {
                ProviderDTO dto = iterator.next();
                if (dto.getId().equals(provider.getId())) {
                    exists = true;
                    provider.setName(dto.getName());
                    provider.setHint(dto.getHint());
                    dataStore.save(provider);
                    iterator.remove();
                }
            }
            if (!exists) {
                removed.add(provider);
            }
        }
        for (ProviderDTO dto : received) {
            dataStore.save(toReaderProvider(dto));
        }
        for (ReaderProvider provider : removed) {
            // The current login's provider is kept even if the server no longer lists it. Example:
            // stored A, B, C, server lists B and D, current login A: B is updated, D is added, C
            // is deleted and A stays.
            if (!provider.getId().equals(currentLoginProviderId)) {
                dataStore.deleteById(provider.getId());
            }
        }
        getContext().getReaderProviderNotifier().onProvidersChanged();
    }
}
