package de.fenvonia.camerarent;

/**
 * The underscore stands for the dot in the XML style name.
 */
public final class R$style {
    public static final int AppTheme_FullScreenDialog_NoAnimations = 2131951643;
}
