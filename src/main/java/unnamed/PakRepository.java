package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

public interface PakRepository extends DataStore<Pak> {
    /** The activated PAKs. */
    List<Pak> getActive();

    List<Pak> getAll();

    /** Logins of all stored PAKs. */
    List<String> getKeys();

    /**
     * Logins of the activated PAKs that the server no longer accepts: their deactivation is
     * still to be done.
     */
    List<String> getPendingNames();
}
