package de.fenvonia.core;

/**
 * Animation IDs, in the lowest type range (0x7F01).
 */
public final class R$anim {
    public static final int fade_in = 2130771996;
    public static final int fade_out = 2130771997;
}
