/*
 * Looks up the stored reader login providers, either one provider by its id or the ids of all
 * providers. The id query is built once in the constructor and run again on each listKeys call.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReaderProvider;

import java.util.List;

/**
 * The login providers for reader accounts the server offers.
 */
public class ReaderProviderDao extends AbstractDao<ReaderProvider> implements ReaderProviderRepository {

    private final ListQuery2<ReaderProvider, String> idsQuery;

    public ReaderProviderDao(ApiContext context) {
        super(context, ReaderProvider.class);
        idsQuery = createColumnQuery("SELECT {id} FROM {table}");
    }

    @Override
    public ReaderProvider findReaderProvider(String id) {
        return findById(id);
    }

    @Override
    public List<String> listKeys() {
        // The values are the providers' ids, because the query selects only the id column.
        return idsQuery.execute();
    }
}
