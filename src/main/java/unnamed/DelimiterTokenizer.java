/*
 * Splits a string into tokens separated by delimiter characters, optionally returning each
 * delimiter as a token of its own, and also serves them through Enumeration. The constructor runs
 * initialize, whose maximum delimiter code point and, for sets with surrogate pairs, code point
 * array steer every scan onto a char path or a code point path. hasMoreTokens caches the next
 * token start in newPosition, which the following nextToken reuses instead of scanning again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class DelimiterTokenizer implements Enumeration<Object> {

    private int currentPosition = 0;
    private int newPosition = -1;
    private boolean skipDelimiters = false;
    private String str;
    private int maxPosition;
    private String delimiters;
    private boolean returnDelims;
    private boolean hasSurrogates = false;
    private int maxDelimiterCodePoint;
    private int[] delimiterCodePoints;

    public DelimiterTokenizer(String str, String delim, boolean returnDelims) {
        currentPosition = 0;
        newPosition = -1;
        skipDelimiters = false;
        this.str = str;
        maxPosition = str.length();
        delimiters = delim;
        this.returnDelims = returnDelims;
        initialize();
    }

    public DelimiterTokenizer(String str, String delim) {
        this(str, delim, false);
    }

    /**
     * Returns the end of the token starting at startPos: the first delimiter or the end of the
     * string. With returnDelims a token that starts on a delimiter is that one delimiter, so "a,b"
     * with "," yields "a", "," and "b".
     */
    private int scanToken(int startPos) {
        int position = startPos;
        while (position < maxPosition) {
            if (!hasSurrogates) {
                char c = str.charAt(position);
                // Comparing with maxDelimiterCodePoint rejects larger characters without searching
                // the set; with delimiters " ," every letter is above ',' and never triggers
                // indexOf.
                if ((c <= maxDelimiterCodePoint) && (delimiters.indexOf(c) >= 0))
                    break;
                position++;
            } else {
                int c = str.codePointAt(position);
                if ((c <= maxDelimiterCodePoint) && (isDelimiter(c)))
                    break;
                position += Character.charCount(c);
            }
        }
        // nextToken only calls this with startPos below maxPosition, so reading the character here
        // stays in range.
        if ((returnDelims) && (startPos == position)) {
            if (!hasSurrogates) {
                char c = str.charAt(position);
                if ((c <= maxDelimiterCodePoint) && (delimiters.indexOf(c) >= 0))
                    position++;
            } else {
                int c = str.codePointAt(position);
                if ((c <= maxDelimiterCodePoint) && (isDelimiter(c))) {
                    position += Character.charCount(c);
                }
            }
        }
        return position;
    }

    /**
     * Returns the first position at or after startPos that is not a delimiter; with returnDelims
     * it returns startPos unchanged, since delimiters are then tokens themselves.
     */
    private int skipDelimiters(int startPos) {
        if (delimiters == null)
            throw new NullPointerException();
        int position = startPos;
        while (!returnDelims && position < maxPosition) {
            if (!hasSurrogates) {
                char c = str.charAt(position);
                if ((c > maxDelimiterCodePoint) || (delimiters.indexOf(c) < 0))
                    break;
                position++;
            } else {
                int c = str.codePointAt(position);
                if ((c > maxDelimiterCodePoint) || (!isDelimiter(c))) {
                    break;
                }
                position += Character.charCount(c);
            }
        }
        return position;
    }

    private void initialize() {
        // A null set builds no array, and the next skipDelimiters call throws
        // NullPointerException.
        if (delimiters == null) {
            maxDelimiterCodePoint = 0;
            return;
        }

        int m = 0;
        int count = 0;
        int c;
        for (int i = 0; i < delimiters.length(); i += Character.charCount(c)) {
            c = delimiters.charAt(i);
            // 55296 to 57343 is the UTF-16 surrogate range; there the whole code point is read,
            // and stepping by Character.charCount moves past both chars of a pair.
            if ((c >= 55296) && (c <= 57343)) {
                c = delimiters.codePointAt(i);
                hasSurrogates = true;
            }
            if (m < c)
                m = c;
            count++;
        }
        maxDelimiterCodePoint = m;

        if (hasSurrogates) {
            delimiterCodePoints= new int[count];
            int i = 0; for (int j = 0; i < count; i++) {
                int codePoint = delimiters.codePointAt(j);
                delimiterCodePoints[i] = codePoint;
                j += Character.charCount(codePoint);
            }
        }
    }

    /**
     * Linear search of delimiterCodePoints, which is built and used only when hasSurrogates is
     * true.
     */
    private boolean isDelimiter(int c) {
        for (int i = 0; i < delimiterCodePoints.length; i++) {
            if (delimiterCodePoints[i] == c) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMoreTokens() {
        newPosition = skipDelimiters(currentPosition);
        return newPosition < maxPosition;
    }

    public String nextToken() {
        currentPosition = ((newPosition >= 0) && (!skipDelimiters) ? newPosition : skipDelimiters(currentPosition));

        skipDelimiters = false;
        // Clearing the cache makes a later nextToken without hasMoreTokens skip delimiters from
        // currentPosition itself.
        newPosition = -1;

        // Throws when only delimiters remain, e.g. ",," with "," and returnDelims false.
        if (currentPosition >= maxPosition)
            throw new NoSuchElementException();
        int start = currentPosition;
        currentPosition = scanToken(currentPosition);
        return str.substring(start, currentPosition);
    }

    @Override
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    @Override
    public Object nextElement() {
        return nextToken();
    }



}
