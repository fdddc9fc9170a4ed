package de.fenvonia.tutorial;

/**
 * Layout resource IDs, passed to LayoutInflater.inflate to build the matching view tree.
 */
public final class R$layout {
  public static final int dialog_tutorial_buttons = 2131558457;

  public static final int fragment_tutorial = 2131558477;

  public static final int fragment_tutorial_bottomsheet = 2131558478;

  public static final int item_tutorial_button = 2131558499;

  public static final int item_tutorial_information = 2131558500;

  public static final int view_slide_counter = 2131558603;
}
