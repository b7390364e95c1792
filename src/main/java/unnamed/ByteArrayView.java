/*
 * Exposes a ByteString through the ByteSource interface, forwarding each index and size query
 * unchanged to it.
 */
package unnamed;

/** Byte source backed by a {@link ByteString}. */
final class ByteArrayView implements ByteSource {
    private final ByteString bytes;

    ByteArrayView(ByteString bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte byteAt(int i) {
        return bytes.byteAt(i);
    }

    @Override
    public int size() {
        return bytes.size();
    }
}
