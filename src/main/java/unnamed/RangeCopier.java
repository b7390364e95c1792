package unnamed;

/**
 * Copies length bytes starting at offset into a new array.
 */
interface RangeCopier {
    byte[] copyRange(byte[] bytes, int offset, int length);
}
