package de.fenvonia.tutorial;

/**
 * Dimension resource IDs; resolve them through Resources to get pixel sizes.
 */
public final class R$dimen {
  public static final int base_space_x8 = 2131165275;

  public static final int slider_counter_stroke_size = 2131165699;
}
