package unnamed;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a response body as JSON with the rules of {@link JsonParser}. An empty body gives null.
 */
public final class JsonDecoder {

    private JsonDecoder() {
    }

    public static <T> T decode(InputStream body, Class<T> type) throws IOException {
        // Read as UTF-8 whatever charset the response declares.
        Reader reader = new InputStreamReader(body, StandardCharsets.UTF_8);
        try {
            return JsonParser.gson().fromJson(reader, type);
        } catch (JsonParseException e) {
            // Parse errors become IOException, naming the target class, so callers handle them
            // like read errors.
            throw new IOException("fail to parse " + type.getSimpleName(), e);
        }
    }
}
