package unnamed;

/**
 * The library sort settings packed into one int (stored by Preferences.setSortState): bits 0-1
 * hold the sort order, bit 2 the descending flag, bit 3 whether category sections are shown.
 * Orders: 0 catalogue order, 1 title, 2 downloaded and owned documents first, then title.
 */
public final class SortOptions {

    private static final int ORDER_MASK = 0x3;
    private static final int DESCENDING = 0x4;
    private static final int SHOW_CATEGORIES = 0x8;

    private SortOptions() {
    }

    public static int getSortOrder(int state) {
        return state & ORDER_MASK;
    }

    public static int setSortOrder(int state, int order) {
        // The order is cut to two bits, e.g. order 5 is stored as 1; setSortOrder(6, 1) gives 5.
        return (state & ~ORDER_MASK) | (order & ORDER_MASK);
    }

    public static boolean isDescending(int state) {
        return (state & DESCENDING) != 0;
    }

    public static int setDescending(int state, boolean descending) {
        return descending ? state | DESCENDING : state & ~DESCENDING;
    }

    public static boolean showsCategories(int state) {
        return (state & SHOW_CATEGORIES) != 0;
    }

    public static int setShowCategories(int state, boolean show) {
        return show ? state | SHOW_CATEGORIES : state & ~SHOW_CATEGORIES;
    }

    // Comparator flags of DocumentSortSpec.

    public static boolean ownersFirst(int state) {
        // Both this and downloadedFirst hold exactly for order 2.
        return getSortOrder(state) == 2;
    }

    public static boolean downloadedFirst(int state) {
        return getSortOrder(state) == 2;
    }

    /**
     * 1 title ascending, 2 title descending, 0 catalogue sort value.
     */
    public static int sortKey(int state) {
        if (getSortOrder(state) == 0) {
            // Catalogue order ignores the descending flag.
            return 0;
        }
        // Example: state 6 (order 2, descending) gives 2.
        return isDescending(state) ? 2 : 1;
    }
}
