package unnamed;

/**
 * Turns loaded image data into bitmaps.
 */
public interface ImageDecoder {
}
