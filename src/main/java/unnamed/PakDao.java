/*
 * Answers three read-only lookups over the stored PAK rows through queries built once in the
 * constructor and reused on each call: the activated PAKs as entities, the id column of every row,
 * and the id column of the rows that are activated but not valid.
 */
package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

/**
 * The PAKs stored on the device, keyed by login.
 */
public class PakDao extends AbstractDao<Pak> implements PakRepository {

    private final ListQuery<Pak> activeQuery;
    private final ListQuery2<Pak, String> loginsQuery;
    private final ListQuery2<Pak, String> pendingQuery;

    public PakDao(ApiContext context) {
        super(context, Pak.class);
        activeQuery = createListQuery("SELECT {entity} FROM {table} WHERE activated=true");
        loginsQuery = createColumnQuery("SELECT {id} FROM {table}");
        pendingQuery = createColumnQuery("SELECT {id} FROM {table} WHERE activated=true AND is_valid=false");
    }

    @Override
    public List<Pak> getActive() {
        return activeQuery.execute();
    }

    @Override
    public List<String> getKeys() {
        return loginsQuery.execute();
    }

    @Override
    public List<String> getPendingNames() {
        // A PAK is in this list only while activated=true and is_valid=false; if either flag
        // changes, it drops out.
        return pendingQuery.execute();
    }
}
