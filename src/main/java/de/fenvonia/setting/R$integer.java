package de.fenvonia.setting;

/**
 * Integer resource ID for the pause between test mode clicks; the value comes from resources.
 */
public final class R$integer {
    public static final int test_mode_click_pause = 2131427383;
}
