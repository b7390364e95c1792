/*
 * Republishes font-related attribute ids, plus alpha, from the app's generated R.attr class as
 * public constants, so other code can name them through this class. Each value is copied from
 * R.attr when this class is initialised.
 */
package unnamed;

import de.welralia.lookup.R;

public final class FontAttrs {
    public static final int alpha = R.attr.alpha;
    public static final int font = R.attr.font;
    public static final int fontProviderAuthority = R.attr.fontProviderAuthority;
    public static final int fontProviderCerts = R.attr.fontProviderCerts;
    public static final int fontProviderFetchStrategy = R.attr.fontProviderFetchStrategy;
    public static final int fontProviderFetchTimeout = R.attr.fontProviderFetchTimeout;
    public static final int fontProviderPackage = R.attr.fontProviderPackage;
    public static final int fontProviderQuery = R.attr.fontProviderQuery;
    public static final int fontStyle = R.attr.fontStyle;
    public static final int fontVariationSettings = R.attr.fontVariationSettings;
    public static final int fontWeight = R.attr.fontWeight;
    public static final int ttcIndex = R.attr.ttcIndex;
}
