package de.fenvonia.directrent;

/**
 * Style id; values are assigned at build time.
 */
public final class R$style {

public static final int AppTheme_BottomSheetDialog = 2131951635;

}
