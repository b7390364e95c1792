package unnamed;

import java.io.IOException;
import java.io.Reader;

import com.google.gson.stream.JsonReader;

/**
 * JSON reader from which a parser takes a value's text.
 */
class ContentReader extends JsonReader {
    ContentReader(Reader in) {
        super(in);
    }

    /**
     * JsonReader.nextString also accepts a number token and gives its text, so numeric values read
     * as text too.
     */
    String readText() throws IOException {
        return nextString();
    }
}
