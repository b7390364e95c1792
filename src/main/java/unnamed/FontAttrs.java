package unnamed;

/**
 * Compile-time int constants for font attributes. Java inlines such values into calling code, so
 * changing one means recompiling every caller.
 */
public final class FontAttrs {
    public static final int alpha = 2130968618;
    public static final int font = 2130968826;
    public static final int fontProviderAuthority = 2130968829;
    public static final int fontProviderCerts = 2130968830;
    public static final int fontProviderFetchStrategy = 2130968831;
    public static final int fontProviderFetchTimeout = 2130968832;
    public static final int fontProviderPackage = 2130968833;
    public static final int fontProviderQuery = 2130968834;
    public static final int fontStyle = 2130968835;
    public static final int fontVariationSettings = 2130968836;
    public static final int fontWeight = 2130968837;
    public static final int ttcIndex = 2130969166;
}
