/*
 * Holds fixed integer ids for the sign-in button's drawables as public static final fields that
 * other code reads directly; the class has no methods or mutable state.
 */
package app.signin.ids;

/** Drawable resource ids used by the sign-in button. */
public final class SignInButtonIds {

    /**
     * Declared without an initializer, so this is not a compile-time constant: callers read it
     * from this class at run time instead of inlining it, and it gets its value in the static
     * block.
     */
    public static final int common_full_open_on_phone;
    public static final int common_google_signin_btn_icon_dark;
    /**
     * Initialized in place, so this is a compile-time constant that compilers copy into callers,
     * which must be recompiled if it changes.
     */
    public static final int common_google_signin_btn_icon_dark_focused = 2131165370;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165371;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165372;
    public static final int common_google_signin_btn_icon_disabled = 2131165373;
    public static final int common_google_signin_btn_icon_light;
    public static final int common_google_signin_btn_icon_light_focused = 2131165375;
    public static final int common_google_signin_btn_icon_light_normal = 2131165376;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165377;
    public static final int common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_focused = 2131165379;
    public static final int common_google_signin_btn_text_dark_normal = 2131165380;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165381;
    public static final int common_google_signin_btn_text_disabled = 2131165382;
    public static final int common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_focused = 2131165384;
    public static final int common_google_signin_btn_text_light_normal = 2131165385;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165386;
    /**
     * This pair is consecutive but sits apart from the 2131165368 to 2131165386 run above.
     */
    public static final int googleg_disabled_color_18 = 2131165416;
    public static final int googleg_standard_color_18 = 2131165417;

    static {
        // Runs once at class initialization and must assign each blank final exactly once; its
        // values fill the gaps in the consecutive run, e.g. 2131165369 precedes 2131165370.
        common_full_open_on_phone = 2131165368;
        common_google_signin_btn_icon_dark = 2131165369;
        common_google_signin_btn_icon_light = 2131165374;
        common_google_signin_btn_text_dark = 2131165378;
        common_google_signin_btn_text_light = 2131165383;
    }

}
