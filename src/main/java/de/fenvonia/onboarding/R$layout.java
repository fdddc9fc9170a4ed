package de.fenvonia.onboarding;

/**
 * Layout resource IDs inflated by the onboarding fragments.
 */
public final class R$layout {
    public static final int fragment_login = 2131558466;
    public static final int fragment_registration = 2131558471;
    public static final int fragment_splash_screen = 2131558476;
}
