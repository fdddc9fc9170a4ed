package de.fenvonia.onboarding;

public final class R {
    /**
     * Generated resource IDs for drawables in this module; values are assigned at build time and must
     * not be hardcoded elsewhere.
     */
    public static final class drawable {
        public static final int ic_account = 2131230859;
        public static final int ic_email = 2131230878;
    }

    /**
     * View IDs referenced from onboarding layouts. These integers are build-assigned, so code should
     * always use the constant, never the literal number.
     */
    public static final class id {
        /**
         * The 0x7f high byte of these values marks app-owned resources, distinct from framework ones.
         */
        public static final int input_dialog_edit_text = 2131362142;
        public static final int login_button = 2131362175;
        public static final int login_error = 2131362178;
        public static final int login_forget = 2131362179;
        public static final int login_loading = 2131362180;
        public static final int login_register = 2131362181;
        public static final int login_scroll = 2131362182;
        public static final int login_skip = 2131362184;
        public static final int onboarding_buttons_container = 2131362302;
        /**
         * Login, register and skip IDs differ from login_* IDs, which belong to the login fragment
         * layout.
         */
        public static final int onboarding_login = 2131362303;
        public static final int onboarding_logo = 2131362304;
        public static final int onboarding_register = 2131362305;
        public static final int onboarding_skip_login = 2131362306;
        public static final int password = 2131362317;
        public static final int username = 2131362550;
        public static final int username_input_layout = 2131362551;
        public static final int wv_registration = 2131362595;
    }

    /**
     * Integer resource IDs; the constant names the resource, not its value, which must be read through
     * Resources.
     */
    public static final class integer {
        public static final int anim_long_duration = 2131427337;
    }

    /**
     * Layout resource IDs inflated by the onboarding fragments.
     */
    public static final class layout {
        public static final int fragment_login = 2131558466;
        public static final int fragment_registration = 2131558471;
        public static final int fragment_splash_screen = 2131558476;
    }

    /**
     * Raw resource IDs; the file is read as an unprocessed stream.
     */
    public static final class raw {
        public static final int splash = 2131820552;
    }

    /**
     * String resource IDs. The constant is only a handle; the text itself comes from resources and may
     * vary by locale.
     */
    public static final class string {
        /**
         * The same ID as cancel in de.fenvonia.search, since both refer to one merged app resource.
         */
        public static final int cancel = 2131886188;
        public static final int email_address = 2131886310;
        public static final int error = 2131886314;
        public static final int hint_username_pre_migration = 2131886340;
        public static final int leave = 2131886351;
        public static final int leave_registration_text = 2131886352;
        public static final int leave_registration_title = 2131886353;
        public static final int link_sent = 2131886363;
        public static final int link_sent_message = 2131886364;
        public static final int login_error_message = 2131886371;
        /**
         * Used as a shared element transition name, so it must match across the layouts that animate
         * the logo.
         */
        public static final int onboarding_logo_transition = 2131886465;
        public static final int password_forgot = 2131886471;
        public static final int password_forgot_error_message = 2131886472;
        public static final int password_forgot_message = 2131886473;
        public static final int please_wait = 2131886489;
        /**
         * The registration URL is stored as a string resource, so it can differ per build
         * configuration without code changes.
         */
        public static final int registration_url = 2131886494;
        public static final int retry = 2131886500;
        public static final int send = 2131886506;
        public static final int util_ok = 2131886562;
    }
}
