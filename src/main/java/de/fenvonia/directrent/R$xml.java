package de.fenvonia.directrent;

/**
 * XML resource id, a keyboard definition by its name.
 */
public final class R$xml {

public static final int keyboard_direct_rent = 2132082688;

}
