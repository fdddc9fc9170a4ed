package de.fenvonia.core;

/**
 * String IDs. Related entries differ only by suffix, and the one selected at runtime decides the
 * value used.
 */
public final class R$string {
    public static final int activate = 2131886107;
    public static final int app_name = 2131886115;
    /**
     * This ID and its siblings differ only by suffix. Choose among them by app mode, never by ID
     * arithmetic.
     */
    public static final int base_url_demo = 2131886120;
    public static final int base_url_int = 2131886121;
    public static final int base_url_prod = 2131886122;
    public static final int call_hotline_number = 2131886184;
    public static final int camera_permission_message = 2131886185;
    public static final int camera_permission_title = 2131886186;
    public static final int cancel = 2131886188;
    public static final int date_time_template = 2131886294;
    public static final int default_appmode = 2131886295;
    public static final int email_available = 2131886311;
    public static final int email_body = 2131886312;
    public static final int email_unavailable = 2131886313;
    public static final int error = 2131886314;
    public static final int error_unknown = 2131886322;
    public static final int hour_text = 2131886342;
    public static final int hyperloop_secret_demo = 2131886343;
    public static final int hyperloop_secret_int = 2131886344;
    public static final int hyperloop_secret_prod = 2131886345;
    public static final int location_disabled_message = 2131886365;
    public static final int location_disabled_title = 2131886366;
    public static final int location_permission_message = 2131886367;
    public static final int location_permission_title = 2131886368;
    public static final int login = 2131886369;
    public static final int maptype_normal = 2131886376;
    public static final int maptype_satellite = 2131886377;
    public static final int maptype_terrain = 2131886378;
    public static final int message_not_logged_in = 2131886401;
    /**
     * The separator string is looked up per locale.
     */
    public static final int min_and_sec_separation = 2131886411;
    public static final int settings_not_found = 2131886514;
    public static final int themetype_automatic = 2131886523;
    public static final int themetype_dark = 2131886524;
    public static final int themetype_light = 2131886525;
    public static final int unknown_duration = 2131886549;
    public static final int util_no_browser_description = 2131886552;
    public static final int util_no_browser_title = 2131886553;
    public static final int util_no_mail_description = 2131886554;
    public static final int util_no_mail_title = 2131886555;
    public static final int util_no_phone_description = 2131886556;
    public static final int util_no_phone_title = 2131886557;
    public static final int util_no_play_description = 2131886558;
    public static final int util_no_play_title = 2131886559;
    public static final int util_no_webview_link_description = 2131886561;
    public static final int util_ok = 2131886562;
}
