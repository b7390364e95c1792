package unnamed;

import java.io.IOException;

/**
 * Reads a value of one type from its text form and writes it back.
 */
abstract class BaseParser<T> {
    /**
     * read declares no checked exception, unlike write, which may fail with IOException.
     */
    public abstract T read(ContentReader reader);

    public abstract void write(ContentWriter writer, T value) throws IOException;
}
