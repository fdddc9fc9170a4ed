package de.fenvonia.core;

/**
 * Color IDs. Two IDs never share a value, even when their colors are equal.
 */
public final class R$color {
    public static final int active = 2131099676;
    public static final int background_card = 2131099680;
    public static final int background_card_shadow = 2131099681;
    public static final int background_primary = 2131099691;
    public static final int error = 2131099778;
    public static final int neutral_0 = 2131099875;
    public static final int neutral_100 = 2131099878;
    public static final int neutral_20 = 2131099882;
    public static final int neutral_90 = 2131099887;
    public static final int primary = 2131099913;
    public static final int primary_thin = 2131099923;
    public static final int splash_bike = 2131100275;
    public static final int splash_city_back = 2131100276;
    public static final int splash_city_front = 2131100277;
    public static final int splash_city_middle = 2131100278;
    public static final int text_on_active = 2131100292;
    public static final int tutorial_animation_display_light = 2131100305;
    public static final int tutorial_animation_red = 2131100306;
}
