package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.List;

public interface PakRepository extends DataStore<Pak> {
    List<Pak> getActive();

    List<Pak> getAll();

    List<String> getCodes();

    Pak findByName(String name);

    List<String> getNames();
}
