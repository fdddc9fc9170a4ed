package de.fenvonia.core;

/**
 * Theme attribute ID. Resolve it through the theme, not through Resources.
 */
public final class R$attr {
    public static final int coordinatorLayoutStyle = 2130968845;
}
