/*
 * Names the two charsets in use: UTF-8 as default and ISO-8859-1 as legacy.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class CharsetConstants {
    static final Charset DEFAULT = StandardCharsets.UTF_8;
    static final Charset LEGACY = StandardCharsets.ISO_8859_1;

    private CharsetConstants() {
    }
}
