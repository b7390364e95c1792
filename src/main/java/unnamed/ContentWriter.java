package unnamed;

import java.io.IOException;
import java.io.Writer;

import com.google.gson.stream.JsonWriter;

/**
 * JSON writer to which a parser gives a value's text.
 */
class ContentWriter extends JsonWriter {
    ContentWriter(Writer out) {
        super(out);
    }

    /**
     * Writes one JSON string value, escaped by JsonWriter; a null text is written as JSON null.
     */
    void writeText(String text) throws IOException {
        value(text);
    }
}
