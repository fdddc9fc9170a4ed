package de.fenvonia.search;

/**
 * Raw resource holding the map style definition.
 */
public final class R$raw {
    public static final int map_style = 2131820548;
}
