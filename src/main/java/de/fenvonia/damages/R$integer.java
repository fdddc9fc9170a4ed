package de.fenvonia.damages;

/**
 * Integer resource id; the same value appears in other modules, so all read one shared resource.
 */
public final class R$integer {

public static final int anim_medium_duration = 2131427340;

}
