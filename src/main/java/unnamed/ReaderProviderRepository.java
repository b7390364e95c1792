/*
 * DataStore of ReaderProvider that adds a lookup of one provider by a string and a listing of
 * keys.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReaderProvider;

import java.util.List;

public interface ReaderProviderRepository extends DataStore<ReaderProvider> {
    ReaderProvider findReaderProvider(String val);
    List<String> listKeys();
}
