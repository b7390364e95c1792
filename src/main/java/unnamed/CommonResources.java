package unnamed;

/**
 * Generated Android resource ids for common drawables; values must match the packaged resources,
 * so they are never edited by hand.
 */
public final class CommonResources {
    public static final int common_full_open_on_phone = 2131230957;
    public static final int common_google_signin_btn_icon_dark = 2131230958;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230959;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230960;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230961;
    public static final int common_google_signin_btn_icon_disabled = 2131230962;
    public static final int common_google_signin_btn_icon_light = 2131230963;
    public static final int common_google_signin_btn_icon_light_focused = 2131230964;
    public static final int common_google_signin_btn_icon_light_normal = 2131230965;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230966;
    public static final int common_google_signin_btn_text_dark = 2131230967;
    public static final int common_google_signin_btn_text_dark_focused = 2131230968;
    public static final int common_google_signin_btn_text_dark_normal = 2131230969;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230970;
    public static final int common_google_signin_btn_text_disabled = 2131230971;
    public static final int common_google_signin_btn_text_light = 2131230972;
    public static final int common_google_signin_btn_text_light_focused = 2131230973;
    public static final int common_google_signin_btn_text_light_normal = 2131230974;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230975;
    /**
     * Ids need not be contiguous; the gap after the sign-in button entries is part of the
     * generated table.
     */
    public static final int googleg_disabled_color_18 = 2131230996;
    public static final int googleg_standard_color_18 = 2131230997;
}
