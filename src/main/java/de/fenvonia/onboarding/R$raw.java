package de.fenvonia.onboarding;

/**
 * Raw resource IDs; the file is read as an unprocessed stream.
 */
public final class R$raw {
    public static final int splash = 2131820552;
}
