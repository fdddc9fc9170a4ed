package de.fenvonia.tutorial;

/**
 * Android resource IDs; refer to them by name, as the numbers may change between builds.
 */
public final class R$color {
  public static final int background_primary = 2131099691;

  public static final int neutral_40 = 2131099884;

  public static final int neutral_70 = 2131099885;

  public static final int primary_thin = 2131099923;

  public static final int text_on_primary_thin = 2131100298;
}
