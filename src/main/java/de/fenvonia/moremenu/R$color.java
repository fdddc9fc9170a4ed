package de.fenvonia.moremenu;

/**
 * Color id shared by name with other modules.
 */
public final class R$color {

public static final int background_secondary = 2131099694;

}
