package unnamed;

/**
 * Switchable features of the SDK.
 */
public enum FeatureFlag2 {
    /** PAKs bound to a reader account */
    READER_PAKS,
    /** licence read rights of the library */
    LICENCE_SUPPORT,
    /** media embedded in documents */
    EMBEDDED_MEDIA
}
