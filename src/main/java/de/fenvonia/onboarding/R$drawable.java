package de.fenvonia.onboarding;

/**
 * Generated resource IDs for drawables in this module; values are assigned at build time and must
 * not be hardcoded elsewhere.
 */
public final class R$drawable {
    public static final int ic_account = 2131230859;
    public static final int ic_email = 2131230878;
}
