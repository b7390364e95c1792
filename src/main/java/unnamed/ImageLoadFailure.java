/*
 * Lists image-loading failure kinds in FailType; instances hold no fields.
 */
package unnamed;

public class ImageLoadFailure {
    public enum FailType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    public ImageLoadFailure(FailType failType, Throwable th) {

    }
}
