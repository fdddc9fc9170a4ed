package de.fenvonia.navigation;

/**
 * Animation duration ids, shared by value with other modules.
 */
public final class R$integer {

public static final int anim_direct_rent_reveal = 2131427332;

public static final int anim_medium_duration = 2131427340;

}
