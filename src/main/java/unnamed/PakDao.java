package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

/**
 * The PAKs stored on the device, keyed by login.
 */
public class PakDao extends AbstractDao<Pak> implements PakRepository {

    private final ListQuery<Pak> activeQuery;
    private final ListQuery2<Pak, String> loginsQuery;

    public PakDao(ApiContext context) {
        super(context, Pak.class);
        activeQuery = createListQuery("SELECT {entity} FROM {table} WHERE activated=true");
        loginsQuery = createColumnQuery("SELECT {id} FROM {table}");
    }

    @Override
    public List<Pak> getActive() {
        return activeQuery.execute();
    }

    @Override
    public List<String> getKeys() {
        return loginsQuery.execute();
    }
}
