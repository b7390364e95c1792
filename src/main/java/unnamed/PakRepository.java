package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

public interface PakRepository extends DataStore<Pak> {
    /** The activated PAKs. */
    List<Pak> getActive();

    List<Pak> getAll();

    /** Logins of all stored PAKs. */
    List<String> getKeys();
}
