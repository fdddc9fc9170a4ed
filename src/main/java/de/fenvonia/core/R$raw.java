package de.fenvonia.core;

/**
 * Raw resource IDs for the animation files opened by name-matched views.
 */
public final class R$raw {
    public static final int error = 2131820546;
    public static final int loading = 2131820547;
    public static final int rejected = 2131820551;
    public static final int success = 2131820553;
    public static final int timeout = 2131820555;
}
