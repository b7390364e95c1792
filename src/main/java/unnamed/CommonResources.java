/*
 * Holds constant copies of drawable resource ids from the app's generated R class so other code
 * can refer to them through this class. Each constant has the same name as its R.drawable field.
 * The ids fall into three groups by name: icon-only button drawables, text button drawables, and
 * two small standalone drawables. Nothing here loads or checks the drawables; the values are plain
 * int ids.
 */
package unnamed;

import de.welralia.lookup.R;

public final class CommonResources {
    /**
     * A single drawable that stands apart from the button sets below.
     */
    public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
    /**
     * Icon button set. Dark and light each come as a base, focused, normal and normal-background
     * drawable, and there is one disabled drawable.
     */
    public static final int common_google_signin_btn_icon_dark = R.drawable.common_google_signin_btn_icon_dark;
    public static final int common_google_signin_btn_icon_dark_focused = R.drawable.common_google_signin_btn_icon_dark_focused;
    public static final int common_google_signin_btn_icon_dark_normal = R.drawable.common_google_signin_btn_icon_dark_normal;
    public static final int common_google_signin_btn_icon_dark_normal_background = R.drawable.common_google_signin_btn_icon_dark_normal_background;
    public static final int common_google_signin_btn_icon_disabled = R.drawable.common_google_signin_btn_icon_disabled;
    public static final int common_google_signin_btn_icon_light = R.drawable.common_google_signin_btn_icon_light;
    public static final int common_google_signin_btn_icon_light_focused = R.drawable.common_google_signin_btn_icon_light_focused;
    public static final int common_google_signin_btn_icon_light_normal = R.drawable.common_google_signin_btn_icon_light_normal;
    public static final int common_google_signin_btn_icon_light_normal_background = R.drawable.common_google_signin_btn_icon_light_normal_background;
    /**
     * Text button set, following the same dark, light and disabled pattern as the icon set above.
     */
    public static final int common_google_signin_btn_text_dark = R.drawable.common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_focused = R.drawable.common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_normal = R.drawable.common_google_signin_btn_text_dark_normal;
    public static final int common_google_signin_btn_text_dark_normal_background = R.drawable.common_google_signin_btn_text_dark_normal_background;
    public static final int common_google_signin_btn_text_disabled = R.drawable.common_google_signin_btn_text_disabled;
    public static final int common_google_signin_btn_text_light = R.drawable.common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_focused = R.drawable.common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_normal = R.drawable.common_google_signin_btn_text_light_normal;
    public static final int common_google_signin_btn_text_light_normal_background = R.drawable.common_google_signin_btn_text_light_normal_background;
    /**
     * Two size-18 drawables, a disabled one and a standard one.
     */
    public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
    public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;
}
