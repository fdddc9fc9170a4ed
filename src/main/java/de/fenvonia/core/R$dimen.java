package de.fenvonia.core;

/**
 * Dimension IDs. Resources.getDimensionPixelSize converts the value for the current density.
 */
public final class R$dimen {
    public static final int elevation_card = 2131165363;
    public static final int margin_large_fab = 2131165395;
    public static final int radius_card_shadow = 2131165684;
}
