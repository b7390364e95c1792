/*
 * Exposes a byte sequence by index along with its total size.
 */
package unnamed;

interface ByteSource {
    byte byteAt(int index);

    int size();
}
