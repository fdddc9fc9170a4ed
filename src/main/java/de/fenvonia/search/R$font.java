package de.fenvonia.search;

/**
 * Font resource ID for the app typeface.
 */
public final class R$font {
    public static final int app_font = 2131296256;
}
