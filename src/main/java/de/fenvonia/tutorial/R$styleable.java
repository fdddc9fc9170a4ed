package de.fenvonia.tutorial;

public final class R$styleable {
  public static final int[] ElasticFlexboxLayout = new int[] { 2130969255 };

  /**
   * Index 0 is the only slot in the ElasticFlexboxLayout array.
   */
  public static final int ElasticFlexboxLayout_maxItemsPerLine = 0;

  /**
   * The SlideCounterView_* constants below are positions in this array, used to read each
   * attribute from a TypedArray.
   */
  public static final int[] SlideCounterView = new int[] { 2130968795, 2130968815, 2130968818, 2130968819, 2130969457, 2130969545 };

  public static final int SlideCounterView_colorBackground = 0;

  public static final int SlideCounterView_colorSelected = 1;

  public static final int SlideCounterView_colorUnselectedLine = 2;

  public static final int SlideCounterView_colorUnselectedText = 3;

  public static final int SlideCounterView_strokeSize = 4;

  public static final int SlideCounterView_textSize = 5;
}
