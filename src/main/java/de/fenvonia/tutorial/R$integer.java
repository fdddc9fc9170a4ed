package de.fenvonia.tutorial;

/**
 * Integer resource IDs; read the actual value, such as a duration, with Resources.getInteger.
 */
public final class R$integer {
  public static final int anim_medium_duration = 2131427340;

  public static final int slide_counter_animation_duration = 2131427381;
}
