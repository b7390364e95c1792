package unnamed;

final class DecodeContext {
    DecodeContext(ExtensionRegistry extensionRegistry) {
        if (extensionRegistry == null) {
            throw null;
        }
        this.extensionRegistry = extensionRegistry;
    }

    public final ExtensionRegistry extensionRegistry;

    // Out parameters filled in by the {@link WireDecoder} read methods.
    public int tag;

    public long longValue;
    public Object objectValue;
}
