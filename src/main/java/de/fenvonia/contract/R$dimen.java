package de.fenvonia.contract;

/**
 * Dimension ID. Its pixel value depends on screen density.
 */
public final class R$dimen {
    public static final int base_space_x3 = 2131165273;
}
