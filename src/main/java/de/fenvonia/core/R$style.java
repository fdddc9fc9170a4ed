package de.fenvonia.core;

/**
 * The underscore stands for the dot in the style name, so this is AppTheme.AlertDialog.
 */
public final class R$style {
    public static final int AppTheme_AlertDialog = 2131951628;
    public static final int AppTheme_DialogText_Message = 2131951640;
    public static final int AppTheme_FullScreenDialog = 2131951642;
}
