/*
 * Orders byte strings lexicographically by unsigned byte value, so 0x80 sorts after 0x7F. When one
 * string is a prefix of the other, the shorter sorts first, e.g. [1,2] before [1,2,0].
 */
package unnamed;

import java.util.Comparator;

final class IteratorComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        ByteString leftBytes = (ByteString) left;
        ByteString rightBytes = (ByteString) right;
        ByteIterator leftItr = (ByteIterator) leftBytes.iterator();
        ByteIterator rightItr = (ByteIterator) rightBytes.iterator();
        while (leftItr.hasNext() && rightItr.hasNext()) {
            int result = Integer.compare(ByteString.toUnsigned(leftItr.nextByte()), ByteString.toUnsigned(rightItr.nextByte()));
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(leftBytes.size(), rightBytes.size());
    }
}
