package de.fenvonia.onboarding;

/**
 * String resource IDs. The constant is only a handle; the text itself comes from resources and may
 * vary by locale.
 */
public final class R$string {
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
