/*
 * Copies part of a byte array, treating to as a count: from 2 and to 3 give indices 2 to 4.
 */
package unnamed;

import java.util.Arrays;

final class ArrayCopier implements RangeCopier {

    @Override
    public final byte[] copyRange(byte[] original, int from, int to) {
        return Arrays.copyOfRange(original, from, from + to);
    }

}
