package unnamed;

/**
 * Where a search hit's term stands in the page text: start and end (exclusive) character offsets.
 */
public class HitOffset {

    private final int start;
    private final int end;

    /**
     * Both values are stored as given, without range checks.
     */
    public HitOffset(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        // For example, "3-7".
        return start + "-" + end;
    }
}
