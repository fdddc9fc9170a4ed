package de.fenvonia.moremenu;

/**
 * Animation duration ids; the medium one matches other modules.
 */
public final class R$integer {

public static final int anim_app_bar_duration = 2131427330;

public static final int anim_medium_duration = 2131427340;

public static final int anim_short_duration = 2131427345;

}
