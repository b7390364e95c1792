/*
 * Null checks on a ListingOption: hasPrimary tests its value and hasSecondary tests its key.
 */
package unnamed;

public final class PairChecks {

    public static boolean hasPrimary(ListingOption pair) {
        return pair.getValue() != null;
    }

    public static boolean hasSecondary(ListingOption pair) {
        return pair.getKey() != null;
    }
}
