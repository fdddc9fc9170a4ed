package de.fenvonia.directrent;

/**
 * Animation duration ids; the medium one matches other modules' value.
 */
public final class R$integer {

public static final int anim_medium_duration = 2131427340;

public static final int anim_medium_long_duration = 2131427341;

}
