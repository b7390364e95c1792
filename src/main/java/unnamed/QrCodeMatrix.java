/*
 * Builds the module grid of a QR code for a text in four steps. It picks the smallest version
 * whose capacity fits the bytes, and turns the bytes into data and error correction codewords. For
 * each of the eight masks it draws the fixed patterns and then the data, and it keeps the mask
 * with the lowest penalty. Each candidate is a fresh instance. Its dark grid holds the module
 * colours, and its function grid marks the cells owned by fixed patterns, which data placement
 * skips.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;

/**
 * The modules of a QR code (ISO/IEC 18004) that holds a text as UTF-8 bytes in byte mode, with error
 * correction level L, in the smallest of the versions 1 to 10 it fits (up to 271 bytes), under the mask
 * with the lowest penalty.
 */
final class QrCodeMatrix {

    /** Per version 1..10 at level L: all codewords, error correction codewords per block, blocks. */
    private static final int[] CODEWORDS = {26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
    /**
     * Error correction codewords per block. Times BLOCKS, taken from CODEWORDS, this gives the
     * data capacity: version 1 has 26 - 7*1 = 19 data codewords.
     */
    private static final int[] EC_PER_BLOCK = {7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
    private static final int[] BLOCKS = {1, 1, 1, 1, 1, 2, 2, 2, 2, 4};
    /**
     * Alignment centre coordinates per version, used both as rows and as columns. Version 1 has
     * none.
     */
    private static final int[][] ALIGNMENT = {{}, {6, 18}, {6, 22}, {6, 26}, {6, 30}, {6, 34}, {6, 22, 38},
            {6, 24, 42}, {6, 26, 46}, {6, 28, 50}};
    /** Format bits of level L. */
    private static final int LEVEL_L = 1;

    /**
     * EXP[i] is 2 to the power i in a 256-element field, and LOG is its inverse over the 255
     * nonzero values.
     */
    private static final int[] EXP = new int[256];
    private static final int[] LOG = new int[256];

    static {
        int value = 1;
        for (int i = 0; i < 255; i++) {
            EXP[i] = value;
            LOG[value] = i;
            value <<= 1;
            // Doubling past 255 is reduced by XOR: after EXP[7] = 128 the value 256 becomes 256 ^
            // 0x11d = 29, which is EXP[8].
            if (value >= 256) {
                value ^= 0x11d;
            }
        }
    }

    private final int size;
    private final boolean[][] dark;
    /**
     * Cells written through set; drawData leaves them alone.
     */
    private final boolean[][] function;

    private QrCodeMatrix(int version) {
        // The side is 21 modules for version 1 and 57 for version 10.
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        function = new boolean[size][size];
    }

    /**
     * @throws IllegalArgumentException when the text is longer than 271 bytes
     */
    static QrCodeMatrix encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        // Bits needed are a 4-bit mode field, a length field of 8 bits below version 10 or 16 at
        // version 10, and 8 per byte. For example, 17 bytes need 4+8+136 = 148 bits, which fits
        // version 1's 152, while 18 bytes need 156 bits and move to version 2.
        while (4 + (version < 10 ? 8 : 16) + 8 * bytes.length > 8 * dataCodewords(version)) {
            // Version 10 holds 274 data codewords, or 2192 bits. 271 bytes need 2188 bits and fit,
            // while 272 bytes need 2196 bits and throw.
            if (++version > CODEWORDS.length) {
                throw new IllegalArgumentException("text too long for a QR code: " + bytes.length + " bytes");
            }
        }
        QrCodeMatrix best = null;
        int bestPenalty = Integer.MAX_VALUE;
        // The codewords don't depend on the mask, so they are built once for all eight candidates.
        byte[] codewords = codewords(version, bytes);
        for (int mask = 0; mask < 8; mask++) {
            QrCodeMatrix matrix = new QrCodeMatrix(version);
            matrix.drawFunctionPatterns(version, mask);
            matrix.drawData(codewords, mask);
            int penalty = matrix.penalty();
            // Only a strictly lower penalty replaces the best, so on a tie the lower mask number
            // wins.
            if (penalty < bestPenalty) {
                best = matrix;
                bestPenalty = penalty;
            }
        }
        return best;
    }

    int getSize() {
        return size;
    }

    /** Whether the module in the row and column is dark. */
    boolean isDark(int row, int column) {
        return dark[row][column];
    }

    private static int dataCodewords(int version) {
        return CODEWORDS[version - 1] - EC_PER_BLOCK[version - 1] * BLOCKS[version - 1];
    }

    /** The data with mode, length, terminator and padding, split into blocks, each with its error correction, interleaved. */
    private static byte[] codewords(int version, byte[] bytes) {
        int dataCount = dataCodewords(version);
        BitBuffer bits = new BitBuffer();
        bits.append(4, 4);
        bits.append(bytes.length, version < 10 ? 8 : 16);
        for (byte b : bytes) {
            bits.append(b & 0xff, 8);
        }
        // This adds a terminator of up to four zero bits, fewer when less room is left, and then
        // zero bits up to a byte boundary. The total therefore never passes dataCount*8, so
        // toBytes stays in range.
        bits.append(0, Math.min(4, dataCount * 8 - bits.length));
        bits.append(0, (8 - bits.length % 8) % 8);
        byte[] data = bits.toBytes(dataCount);
        // The remaining codewords alternate 0xEC, 0x11, 0xEC and so on, because XOR with 0xEC ^
        // 0x11 swaps one value for the other.
        for (int i = bits.length / 8, pad = 0xec; i < dataCount; i++, pad ^= 0xec ^ 0x11) {
            data[i] = (byte) pad;
        }

        int blocks = BLOCKS[version - 1];
        int ecCount = EC_PER_BLOCK[version - 1];
        int shortLength = dataCount / blocks;
        // Blocks differ by at most one codeword, and the short ones come first. For version 10,
        // 274 codewords in 4 blocks give shortLength 68 and shortBlocks 2, so the blocks hold 68,
        // 68, 69 and 69 codewords.
        int shortBlocks = blocks - dataCount % blocks;
        byte[][] dataBlocks = new byte[blocks][];
        byte[][] ecBlocks = new byte[blocks][];
        int[] generator = generator(ecCount);
        for (int i = 0, offset = 0; i < blocks; i++) {
            int length = shortLength + (i < shortBlocks ? 0 : 1);
            dataBlocks[i] = Arrays.copyOfRange(data, offset, offset + length);
            ecBlocks[i] = errorCorrection(dataBlocks[i], generator);
            offset += length;
        }
        byte[] result = new byte[CODEWORDS[version - 1]];
        int at = 0;
        // Codeword i of each block is taken in turn. i runs up to shortLength inclusive so that
        // the extra codeword of the long blocks comes last, and the length check skips the short
        // blocks there.
        for (int i = 0; i <= shortLength; i++) {
            for (byte[] block : dataBlocks) {
                if (i < block.length) {
                    result[at++] = block[i];
                }
            }
        }
        for (int i = 0; i < ecCount; i++) {
            for (byte[] block : ecBlocks) {
                result[at++] = block[i];
            }
        }
        return result;
    }

    private static int multiply(int a, int b) {
        // Multiplies through logs: 2^a times 2^b is 2^((a+b) mod 255). Zero has no log, so it is
        // handled first.
        return a == 0 || b == 0 ? 0 : EXP[(LOG[a] + LOG[b]) % 255];
    }

    /** The coefficients, highest degree first, of the product of (x - 2^i) for i below the degree. */
    private static int[] generator(int degree) {
        int[] result = {1};
        for (int i = 0; i < degree; i++) {
            int[] next = new int[result.length + 1];
            for (int k = 0; k < next.length; k++) {
                // Multiplies the polynomial by (x + 2^i), where addition is XOR. For degree 1 the
                // result is {1, 1}.
                next[k] = (k < result.length ? result[k] : 0) ^ (k > 0 ? multiply(result[k - 1], EXP[i]) : 0);
            }
            result = next;
        }
        return result;
    }

    /** The remainder of the data times x^degree divided by the generator. */
    private static byte[] errorCorrection(byte[] data, int[] generator) {
        int degree = generator.length - 1;
        int[] remainder = new int[degree];
        for (byte b : data) {
            // Long division one byte at a time. The incoming byte plus the leading remainder
            // coefficient is the factor, and the register shifts one place. The generator's lower
            // coefficients times the factor are then added, while its leading 1 stays implicit.
            int factor = (b & 0xff) ^ remainder[0];
            System.arraycopy(remainder, 1, remainder, 0, degree - 1);
            remainder[degree - 1] = 0;
            for (int j = 0; j < degree; j++) {
                remainder[j] ^= multiply(generator[j + 1], factor);
            }
        }
        byte[] result = new byte[degree];
        for (int i = 0; i < degree; i++) {
            result[i] = (byte) remainder[i];
        }
        return result;
    }

    /**
     * Light cells written here count as function modules too.
     */
    private void set(int row, int column, boolean isDark) {
        dark[row][column] = isDark;
        function[row][column] = true;
    }

    private void drawFunctionPatterns(int version, int mask) {
        // Finder patterns at three corners, each 7x7 with a one-module light border. Border cells
        // outside the grid fail the bounds check.
        for (int[] corner : new int[][]{{0, 0}, {0, size - 7}, {size - 7, 0}}) {
            for (int dy = -1; dy <= 7; dy++) {
                for (int dx = -1; dx <= 7; dx++) {
                    int row = corner[0] + dy;
                    int column = corner[1] + dx;
                    if (row >= 0 && row < size && column >= 0 && column < size) {
                        boolean inside = dy >= 0 && dy <= 6 && dx >= 0 && dx <= 6;
                        boolean ring = dy == 0 || dy == 6 || dx == 0 || dx == 6;
                        boolean core = dy >= 2 && dy <= 4 && dx >= 2 && dx <= 4;
                        set(row, column, inside && (ring || core));
                    }
                }
            }
        }
        // Timing lines on row 6 and column 6 between the finders, dark at even indices.
        for (int i = 8; i < size - 8; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        int[] centres = ALIGNMENT[version - 1];
        int last = centres.length - 1;
        for (int a = 0; a < centres.length; a++) {
            for (int b = 0; b < centres.length; b++) {
                // Positions that would overlap a finder are skipped. Version 2 draws only the
                // pattern at (18, 18).
                if ((a == 0 && b == 0) || (a == 0 && b == last) || (a == last && b == 0)) {
                    continue;
                }
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        set(centres[a] + dy, centres[b] + dx, Math.max(Math.abs(dy), Math.abs(dx)) != 1);
                    }
                }
            }
        }
        if (version >= 7) {
            // The 18-bit version word holds the version above a 12-bit remainder.
            int info = version << 12 | remainder(version << 12, 0x1f25, 12);
            for (int i = 0; i < 18; i++) {
                boolean bit = (info >> i & 1) != 0;
                set(i / 3, size - 11 + i % 3, bit);
                set(size - 11 + i % 3, i / 3, bit);
            }
        }
        // The level and mask bits are shifted up 10, the 10-bit remainder is appended, and the
        // result is XORed with a fixed constant.
        int format = (LEVEL_L << 3 | mask) << 10;
        format = (format | remainder(format, 0x537, 10)) ^ 0x5412;
        for (int i = 0; i < 15; i++) {
            boolean bit = (format >> i & 1) != 0;
            // Each format bit is drawn twice: once around the top-left finder, stepping over the
            // timing row and column, and once split between the other two corners.
            if (i < 8) {
                set(i < 6 ? i : i + 1, 8, bit);
                set(8, size - 1 - i, bit);
            } else {
                set(8, i == 8 ? 7 : 14 - i, bit);
                set(size - 15 + i, 8, bit);
            }
        }
        set(size - 8, 8, true);
    }

    /** The remainder of the value divided by the generator of the given degree, in GF(2) polynomials. */
    private static int remainder(int value, int generator, int degree) {
        // Starting at the highest set bit, this XORs in the shifted generator under every set bit
        // at or above degree, leaving fewer than degree bits.
        for (int bit = 31 - Integer.numberOfLeadingZeros(value); bit >= degree; bit--) {
            if ((value >> bit & 1) != 0) {
                value ^= generator << (bit - degree);
            }
        }
        return value;
    }

    /** Places the codewords' bits in the two-column zigzag from the bottom right; remainder bits are light. */
    private void drawData(byte[] codewords, int mask) {
        int index = 0;
        boolean upward = true;
        for (int right = size - 1; right >= 1; right -= 2) {
            // Column 6 holds the vertical timing line, so the pairs move one left and continue
            // 5-4, 3-2, 1-0.
            if (right == 6) {
                right = 5;
            }
            for (int step = 0; step < size; step++) {
                int row = upward ? size - 1 - step : step;
                for (int column = right; column > right - 2; column--) {
                    if (function[row][column]) {
                        continue;
                    }
                    // Bits go most significant first. Once the codewords run out, cells get 0
                    // before the mask is applied.
                    boolean bit = index < codewords.length * 8 && (codewords[index / 8] >> (7 - index % 8) & 1) != 0;
                    index++;
                    dark[row][column] = bit ^ masked(mask, row, column);
                }
            }
            upward = !upward;
        }
    }

    private static boolean masked(int mask, int row, int column) {
        switch (mask) {
            case 0: return (row + column) % 2 == 0;
            case 1: return row % 2 == 0;
            case 2: return column % 3 == 0;
            case 3: return (row + column) % 3 == 0;
            case 4: return (row / 2 + column / 3) % 2 == 0;
            case 5: return row * column % 2 + row * column % 3 == 0;
            case 6: return (row * column % 2 + row * column % 3) % 2 == 0;
            default: return ((row + column) % 2 + row * column % 3) % 2 == 0;
        }
    }

    /** The four penalty rules: runs, 2x2 blocks, finder-like patterns and the share of dark modules. */
    private int penalty() {
        int penalty = 0;
        int darkCount = 0;
        // Pass 0 scans rows and pass 1 scans columns.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < size; i++) {
                int run = 0;
                boolean previous = false;
                for (int j = 0; j < size; j++) {
                    boolean module = pass == 0 ? dark[i][j] : dark[j][i];
                    if (j > 0 && module == previous) {
                        run++;
                    } else {
                        // A run of 5 costs 3, and each extra module adds one, so a run costs run -
                        // 2.
                        penalty += run >= 5 ? run - 2 : 0;
                        run = 1;
                        previous = module;
                    }
                    // Each finder-like sequence costs 40.
                    if (finderLike(pass, i, j)) {
                        penalty += 40;
                    }
                }
                // Scores the run still open at the end of the line.
                penalty += run >= 5 ? run - 2 : 0;
            }
        }
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                darkCount += dark[row][column] ? 1 : 0;
                // Each 2x2 block of one colour costs 3, and overlapping blocks count separately.
                if (row + 1 < size && column + 1 < size && dark[row][column] == dark[row + 1][column]
                        && dark[row][column] == dark[row][column + 1] && dark[row][column] == dark[row + 1][column + 1]) {
                    penalty += 3;
                }
            }
        }
        int total = size * size;
        // Costs 10 per full 5 percent away from half dark. For example, 441 modules with 250 dark
        // give |500-441|*10/441 = 1, so 10 points.
        return penalty + Math.abs(darkCount * 2 - total) * 10 / total * 10;
    }

    /** Whether dark-light-dark-dark-dark-light-dark starts at j with four light modules before or after it. */
    private boolean finderLike(int pass, int i, int j) {
        boolean[] pattern = {true, false, true, true, true, false, true};
        if (j + 7 > size) {
            return false;
        }
        for (int k = 0; k < 7; k++) {
            if ((pass == 0 ? dark[i][j + k] : dark[j + k][i]) != pattern[k]) {
                return false;
            }
        }
        // Positions off the grid count as light, so a sequence at the edge qualifies.
        return light(pass, i, j - 4, j) || light(pass, i, j + 7, j + 11);
    }

    /** Whether the modules from..to (exclusive) of the line are light; outside the symbol counts as light. */
    private boolean light(int pass, int i, int from, int to) {
        for (int k = from; k < to; k++) {
            if (k >= 0 && k < size && (pass == 0 ? dark[i][k] : dark[k][i])) {
                return false;
            }
        }
        return true;
    }

    private static final class BitBuffer {
        private final BitSet bits = new BitSet();
        private int length;

        void append(int value, int count) {
            // Appends the low count bits of value, most significant first.
            for (int i = count - 1; i >= 0; i--) {
                bits.set(length++, (value >> i & 1) != 0);
            }
        }

        byte[] toBytes(int count) {
            byte[] result = new byte[count];
            for (int i = 0; i < length; i++) {
                if (bits.get(i)) {
                    result[i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
            return result;
        }
    }
}
