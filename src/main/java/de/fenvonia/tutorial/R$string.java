package de.fenvonia.tutorial;

/**
 * String resource IDs; resolve them with getString so the text follows the device locale. The
 * title and button_title entries come in matching break_begin, break_end, open_bike and
 * return_bike sets.
 */
public final class R$string {
  public static final int bike = 2131886123;

  public static final int error = 2131886314;

  public static final int error_unknown = 2131886322;

  public static final int help = 2131886335;

  public static final int tutorial_bottomsheet_title = 2131886532;

  public static final int tutorial_button_title_break_begin = 2131886533;

  public static final int tutorial_button_title_break_end = 2131886534;

  public static final int tutorial_button_title_open_bike = 2131886535;

  public static final int tutorial_button_title_return_bike = 2131886536;

  public static final int tutorial_continue = 2131886537;

  public static final int tutorial_got_it = 2131886541;

  public static final int tutorial_title_break_begin = 2131886545;

  public static final int tutorial_title_break_end = 2131886546;

  public static final int tutorial_title_open_bike = 2131886547;

  public static final int tutorial_title_return_bike = 2131886548;
}
