package de.fenvonia.navigation;

/**
 * Animation ids for the fade transitions.
 */
public final class R$anim {

public static final int fade_in = 2130771996;

public static final int fade_out = 2130771997;

}
