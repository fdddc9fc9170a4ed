package de.fenvonia.core;

/**
 * Integer resources for durations and limits. The value is read at runtime, and the ID is not the
 * number.
 */
public final class R$integer {
    public static final int anim_extra_long_duration = 2131427334;
    public static final int anim_medium_duration = 2131427340;
    public static final int anim_short_duration = 2131427345;
    public static final int error_show_duration = 2131427358;
    /**
     * Resources.getInteger yields the limit itself.
     */
    public static final int user_click_limit = 2131427385;
}
